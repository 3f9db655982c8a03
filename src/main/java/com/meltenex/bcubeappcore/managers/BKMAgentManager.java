package com.meltenex.bcubeappcore.managers;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;

import java.util.HashMap;

/**
 * Registry of agents: category string, then alias, then a data string. The data is a class name,
 * or "class#method" for the data manager.
 */
public class BKMAgentManager
{
    //Static instance
    private static BKMAgentManager sShared;

    /**
     * Categories "0" to "4" are system ones. register accepts only these or numbers of 100 and
     * above.
     */
    public static String BKM_AGENT_CATEGORY_DATAMANAGER = "0";
    public static String BKM_AGENT_CATEGORY_LAYOUT = "1";
    public static String BKM_AGENT_CATEGORY_SCREEN = "2";
    public static String BKM_AGENT_CATEGORY_COMPONENT = "3";
    public static String BKM_AGENT_CATEGORY_HELPER = "4";

    /**
     * Only getInstance allocates this table, so the lookup methods need the shared instance.
     */
    private HashMap<String, HashMap<String, String>> mRegistrationMatrix;

    public BKMAgentManager()
    {
        super();

        mRegistrationMatrix = null;
    }

    private HashMap<String, String> getRegistrationMatrixForCategory(String category)
    {
        if (category == null || category.length() == 0)
        {
            return null;
        }

        // Looking up an unknown category creates and stores an empty table. exist and getDatas
        // therefore also add categories.
        HashMap<String, String> cat = mRegistrationMatrix.get(category);
        if (cat == null)
        {
            cat = new HashMap<String, String>();
            mRegistrationMatrix.put(category, cat);
        }

        return cat;
    }

    /**
     * @param category String
     * @return Return true if the category is a system category otherwise it return false.
     * @methodType private
     */
    private boolean isReservedExistingCategory(String category)
    {
        // Compared as numbers, so "3" and "03" both count. A non-numeric category throws
        // NumberFormatException.
        if (Integer.valueOf(category) <= Integer.valueOf(BKM_AGENT_CATEGORY_HELPER))
        {
            return true;
        }

        return false;
    }

    /**
     * Verify if a key has been registered for a certain category.
     * @param alias String
     * @param category String
     * @return Return true if a key has been registered for a certain category otherwise it return false.
     * @methodType public
     */
    public boolean exist(String alias, String category)
    {
        HashMap<String, String> cat = getRegistrationMatrixForCategory(category);
        return (cat != null && cat.get(alias) != null);
    }

    /**
     * Get the datas for an alias
     * @return Returns the registered data for a category and alias.
     * @methodType public
     * @param alias String
     * @param category String
     */
    public String getDatas(String alias, String category)
    {
        HashMap<String, String> cat = getRegistrationMatrixForCategory(category);
        if ( cat != null )
        {
            return cat.get(alias);
        }
        return null;
    }

    /**
     * Register a new alias into the alias repository. If anything is ok, the new alias is added
     * to the application, otherwise an error is logged.
     * @methodType public
     * @param category String
     * @param alias String
     * @param datas String
     */
    public void register(String category, String alias, String datas)
    {
        if ( (Integer.valueOf(category) < 0)
                || (alias == null || alias.length() == 0)
                || (datas == null || datas.length() == 0)
                || (category == null || category.length() == 0))
        {
            BKMLog.logE("Registration failed for params "+alias+datas+category);
            return;
        }

        // For example "4" and "150" pass, while "50" is rejected and logged.
        if ( !isReservedExistingCategory(category) && Integer.valueOf(category) < 100)
        {
            BKMLog.logE("The category "+ category +" is reserved for system. try with categories > 100");
            return;
        }

        HashMap<String, String> cat = getRegistrationMatrixForCategory(category);

        // Registering an alias again overwrites the earlier data. The duplicate is only logged at
        // debug level.
        if(cat.get(alias) != null)
        {
            BKMLog.logD("Alias "+alias+" already exist for category "+category+". {datas: "+datas+"}");
        }

        cat.put(alias,datas);
    }
    public void register(HashMap<String, String> aliases, String category)
    {
        if(aliases != null && aliases.size() > 0)
        {
            // Each entry goes through the single-alias checks. Invalid ones are logged and skipped
            // without stopping the rest.
            for(String keyAlias : aliases.keySet())
            {
                register(category,keyAlias,aliases.get(keyAlias));
            }
        }
    }

    /**
     * Logs the name of the table for a category.
     * @param category String
     * @methodType public
     */
    public void print(String category)
    {
        // Checks the shared instance, not this one. Nothing is logged until getInstance has
        // created its table.
        if ( sShared == null || sShared.mRegistrationMatrix == null || sShared.mRegistrationMatrix.size() <= 0)
        {
            return;
        }

        // Only the five system categories are renamed. Any other category is logged as given.
        if(category.equals(BKM_AGENT_CATEGORY_DATAMANAGER))
        {
            category = "DataManager";
        }
        if(category.equals(BKM_AGENT_CATEGORY_LAYOUT))
        {
            category = "Layout";
        }
        if(category.equals(BKM_AGENT_CATEGORY_SCREEN))
        {
            category = "Screen";
        }
        if(category.equals(BKM_AGENT_CATEGORY_COMPONENT))
        {
            category = "Component";
        }
        if(category.equals(BKM_AGENT_CATEGORY_HELPER))
        {
            category = "Helper";
        }

        BKMLog.logD("TABLE: "+category);
    }

    /**
     * Lazy and unsynchronized. The first call creates the instance together with its table.
     */
    public static BKMAgentManager getInstance()
    {
        if ( sShared == null)
        {
            sShared = new BKMAgentManager();
            sShared.mRegistrationMatrix = new HashMap<>();
        }
        return sShared;
    }
}
