package com.dralero.oversea.libposaidl.aidl.model;

parcelable MultiColumnTextPrintData;
