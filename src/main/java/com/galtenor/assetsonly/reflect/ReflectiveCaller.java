package com.galtenor.assetsonly.reflect;

import com.galtenor.assetsonly.base.SdkLoader;
import com.galtenor.assetsonly.logging.Logger;

import java.lang.reflect.Method;

/**
 * Calls a static method of a runtime-module class through the runtime class loader. A failure is
 * logged and gives null.
 */
public class ReflectiveCaller {
    private final String className;

    public ReflectiveCaller(String className) {
        this.className = className;
    }

    public Object invoke(String methodName) {
        return invoke(methodName, new Class[0], new Object[0]);
    }

    public Object invoke(String methodName, Class[] types, Object[] args) {
        try {
            Method method = Class.forName(className, false, SdkLoader.MUST_CL)
                    .getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Exception e) {
            Logger.warn("ReflectiveCaller", className + "." + methodName + " e=" + e);
            return null;
        }
    }
}
