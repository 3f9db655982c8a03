package com.meltenex.bcubeappcore.managers;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;

import java.lang.reflect.Method;

/*
    Reflection helper: builds the classes, instances and methods registered by name in the agent manager.
 */
public class BKMFactory
{
    /**
     * @param className String with the fully qualified class name
     * @return the class, or null when it does not exist
     */
    public static Class<?> getClassFromString(String className)
    {
        if (className == null)
        {
            return null;
        }

        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            BKMLog.logE("Class not found: " + className);
            return null;
        }
    }

    /**
     * @param classZ Class to instantiate with its no-argument constructor
     * @return the new instance, or null when it can not be created
     */
    public static Object getInstanceOfClass(Class<?> classZ)
    {
        if (classZ == null)
        {
            return null;
        }

        try
        {
            return classZ.newInstance();
        }
        catch (Exception e)
        {
            BKMLog.logE("Can not create an instance of " + classZ.getName());
            return null;
        }
    }

    /**
     * @param classZ Class that declares the method
     * @param methodName String with the method name
     * @return the public method with that name, or null when there is none
     */
    public static Method getMethod(Class<?> classZ, String methodName)
    {
        if (classZ == null || methodName == null)
        {
            return null;
        }

        for (Method method : classZ.getMethods())
        {
            if (method.getName().equals(methodName))
            {
                return method;
            }
        }

        BKMLog.logE("Method " + methodName + " not found in " + classZ.getName());
        return null;
    }

    /**
     * @param method Method to invoke
     * @param instance Object on which the method is invoked (null for static methods)
     * @param params Object[] with the arguments
     * @return the value returned by the method, or null on error
     */
    public static Object launchMethod(Method method, Object instance, Object[] params)
    {
        if (method == null)
        {
            return null;
        }

        try
        {
            return method.invoke(instance, params);
        }
        catch (Exception e)
        {
            BKMLog.logE("Error launching method " + method.getName() + ": " + e.getMessage());
            return null;
        }
    }
}
