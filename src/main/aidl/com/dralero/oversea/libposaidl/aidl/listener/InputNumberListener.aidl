package com.dralero.oversea.libposaidl.aidl.listener;

interface InputNumberListener {
}
