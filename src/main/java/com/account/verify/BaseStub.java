package com.account.verify;

// 空存根类，占位
public abstract class BaseStub {}
