package com.dralero.oversea.libposaidl.aidl.model;

parcelable TextPrintData;
