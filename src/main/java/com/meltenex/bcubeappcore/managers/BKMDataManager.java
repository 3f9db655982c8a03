package com.meltenex.bcubeappcore.managers;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;

import java.lang.reflect.Method;
import java.util.HashMap;

/*
    Resolves the data aliases registered in the agent manager ("class#method") and invokes the
    registered method with the given parameters.
 */
public class BKMDataManager
{
    public static String BKM_DM_PARAM_APP_ID = "appId";
    public static String BKM_DM_PARAM_BASE_URL = "baseurl";
    public static String BKM_DM_PARAM_MIN_DATE = "minDate";
    public static String BKM_DM_PARAM_MAX_DATE = "maxDate";
    public static String BKM_DM_PARAM_PAGE = "page";

    public static String BKMDataManagerMethodSeparator = "#";

    public static String BKM_DM_PARAM_SECRET = "secret";
    public static String BKM_DM_PARAM_SIGNATURE = "signature";

    public BKMDataManager()
    {
        super();
    }

    /**
     * @methodType public
     * @param alias String
     * @param params HashMap<String,String>
     * @return Return a custom object type that will be used by a component to display information
     * in the best way possible.
     */
    public Object get(String alias, HashMap<String, String> params)
    {
        // The alias must be registered in category "0" with data of the form
        // "className#methodName".
        String methodAndClass = BKMAgentManager.getInstance().getDatas(alias, BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER);

        if(methodAndClass == null || methodAndClass.length() == 0)
        {
            BKMLog.logE("Alias "+alias+" not defined.");
            return null;
        }

        // For example "com.x.Api#load" gives ["com.x.Api", "load"]. Any part after a second "#" is
        // ignored.
        String[] splittedMethodClass = methodAndClass.split(BKMDataManagerMethodSeparator);

        if(splittedMethodClass.length < 2)
        {
            BKMLog.logE("Invalid method component: "+methodAndClass);
            return null;
        }

        String className = splittedMethodClass[0];
        String methodName = splittedMethodClass[1];
        Class<?> classZ = BKMFactory.getClassFromString(className);
        Object instance = BKMFactory.getInstanceOfClass(classZ);
        Method method = BKMFactory.getMethod(classZ, methodName);

        // The registered method gets the params map, which may be null, as its only argument.
        return BKMFactory.launchMethod(method, instance, new Object[]{params});
    }
}
