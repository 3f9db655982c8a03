package com.meltenex.bcubeappcore.managers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.meltenex.bcubeappcore.beans.BKMAppInfo;
import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.bcubeappcore.bootstrap.BKMConfiguration;
import com.meltenex.bcubeappcore.bootstrap.BKMConstants;

/**
 * onCreate is the only place sShared is set, so this must be the manifest's application class.
 * Otherwise getInstance returns null.
 */
public class BKMApplicationManager extends Application
{
   //Objects Singleton
   private static BKMApplicationManager sShared;

   /*
    * Manages all the views (UI) and screens of your application. This class will be responsible to
    * create the logic for the navigation flow of your application.
    */
   private BKMLayoutManager mLayoutManager;

   /*
    * Resolves the data aliases registered for the application.
    */
   private BKMDataManager mDataManager;

   /*
     * This will be the main Activity running in the application.
    */
   private static FragmentActivity sMainScreen;

   /**
    *
    * @param mainScreen FragmentActivity
    */
   public static void setMainScreen(FragmentActivity mainScreen)
   {
      // Set by BKMBootstrap.onBootInit. It launches URL activities and is the fallback starter for
      // navigation.
      BKMApplicationManager.sMainScreen = mainScreen;
   }

   /**
    *
    * @param printLogs set to true if you want to print logs.
    * @param isTablet set to true if you are using the app on a tablet
    * @param getAppInfoAlias set the alias to get the application parameters
    */
   public void setConstants(boolean printLogs, boolean isTablet, String getAppInfoAlias)
   {
      // The log switch is copied to BKMLog now. Changing BKM_PRINT_LOGS later does not reach
      // BKMLog.
      BKMConstants.BKM_PRINT_LOGS = printLogs;
      BKMLog.printLogs = BKMConstants.BKM_PRINT_LOGS;
      BKMConstants.BKM_IS_TABLET = isTablet;
      BKMConstants.BKM_GET_APP_INFO_ALIAS = getAppInfoAlias;
   }

   /**
    *
    * @return FragmentActivity
    */
   public FragmentActivity getMainScreen()
   {
      return BKMApplicationManager.sMainScreen;
   }

   /**
    *
    * @return BKMAgentManager
    */
   public BKMAgentManager getAgentManager()
   {
      return BKMAgentManager.getInstance();
   }

   /**
    *
    * @return BKMLayoutManager
    */
   public BKMLayoutManager getLayoutManager()
   {
      // Created once and kept, so its screen stack lasts as long as this application object.
      if(mLayoutManager == null)
      {
         mLayoutManager = new BKMLayoutManager();
      }
      return mLayoutManager;
   }

   /**
    *
    * @return BKMDataManager
    */
   public BKMDataManager getDataManager()
   {
      if(mDataManager == null)
      {
         mDataManager = new BKMDataManager();
      }
      return mDataManager;
   }

   /**
    *
    * @return BKMConstants
    */
   public BKMConstants getConstants()
   {
      // Returns a new instance holding default values on every call.
      return new BKMConstants();
   }

   /**
    *
    * @return BKMConfiguration
    */
   public BKMConfiguration getConfiguration()
   {
      return new BKMConfiguration();
   }

   /**
    *
    * @return the AppInfo object lodaded in the settings.
    */
   public BKMAppInfo getAppInfo()
   {
      BKMDataManager dataManager = this.getDataManager();
      // setConstants must have set the alias first. The registered method receives null as params,
      // and the cast requires it to return a BKMAppInfo.
      return (BKMAppInfo) dataManager.get(BKMConstants.BKM_GET_APP_INFO_ALIAS,null);
   }


   /**
    *
    * @param alias String, "0" opens params as an URL
    * @param opt BKMLayoutManagerOptions
    * @param params String
    * @return boolean
    */
   public boolean navigate(String alias, BKMLayoutManagerOptions opt, String params)
   {
      // Verify if it's an URL
      if( alias != null && alias.equalsIgnoreCase("0") )
      {
         // Alias "0" means params is a URL. The layout manager is bypassed, and true is returned
         // even if nothing could open it.
         openUrl(params);
         return true;
      }
      else if( alias == null || alias.length() == 0)
      {
         return false;
      }

      return getLayoutManager().navigate(alias, opt, params);
   }


   /**
    * See BKMLayoutManagerGoBackOptions for details
    * @param opt BKMLayoutManagerGoBackOptions
    * @methodType public
    * @return boolean
    */
   public boolean navigateGoBack(BKMLayoutManagerGoBackOptions opt)
   {
       return getLayoutManager().navigateGoBack(opt);
   }

   /**
    * Try to open an URL will be opened outside the application.
    * @param url String
    * @return Returns false if the application don't found application that can handle this file
    * @methodType protected
    */
   protected boolean openExternalUrl(String url)
   {
      Uri uri = Uri.parse(url);
      // Only http and https are launched. Any other scheme returns false.
      boolean isBrowseableScheme = uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https");
      if(isBrowseableScheme)
      {
         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
         try
         {
            // Launched from the main activity, because an Activity context can start activities
            // without a new-task flag.
            BKMApplicationManager.getInstance().getMainScreen().startActivity(intent);
            return true;
         }
         catch (Exception e)
         {
            e.printStackTrace();
            return false;
         }
      }
      return false;
   }

   /**
    * Try to open an URL
    * @param url String
    * @methodType private void
    */
   private void openUrl(String url)
   {
      Uri webpage = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
      try
      {
         // Unlike openExternalUrl, any scheme is tried here. Failures are only printed.
         BKMApplicationManager.getInstance().getMainScreen().startActivity(intent);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Registers this instance as the shared application manager.
    * @methodType public void
    */
   @Override
   public void onCreate()
   {
      super.onCreate();
      BKMApplicationManager.sShared = this;
   }

   /**
    *
    * @return BKMApplicationManager
    */
   public static BKMApplicationManager getInstance()
   {
      return BKMApplicationManager.sShared;
   }

   public Context getContext()
   {
      // The application object itself serves as the context.
      return this;
   }
}
