/*
 * Static Android logger. logD, logE and logU tag a message with the caller's source file name, and
 * logA adds the thread, method and line number. The shared flag printLogs gates every method,
 * while the class deny list applies only to the three plain ones. ERROR lines go to Log.e and all
 * others to Log.d. After writing a line, each registered delegate is called synchronously with the
 * type, the message and a small map of caller details. All state is static, so settings apply to
 * the whole process.
 */
package com.meltenex.bcubeappcore.bkmlog;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class BKMLog
{
   /**
    * Listener notified each time a log line is printed.
    */
   public interface BKMLogNotificationDelegate
   {
       /**
        * Called on the thread that logged, while the listener list is locked. data holds className
        * for plain logs, and for logA it also holds stackName, functionName and lineName.
        */
       void bkmLogPrinted(String logType, String message, HashMap<String, String> data);
   }

   /**
    * Created by the first add; while it is null, no one is notified.
    */
   private static ArrayList<BKMLogNotificationDelegate> logNotificationListeners;

   /**
    * Source file names, without .java, whose plain logs are dropped; null lets everything through.
    */
   private static ArrayList<String> _classForbidArrayList; //Class that prevent to write logs
   /**
    * Also set by BKMApplicationManager.setConstants; false suppresses both writing and
    * notification.
    */
   public static boolean printLogs = true;

   /**
    *
    * @param logType String
    * @param className String
    * @param message String
    */
   private static void log(String logType, String className, String message)
   {
      //Do not print the log at all
      if(!printLogs) return;

      if (_classForbidArrayList != null && className != null)
      {
         //Do not print anything for this class
         if ( _classForbidArrayList.contains(className))
         {
            return;
         }
      }

      // For example, className Foo and message hi give [Foo][hi] under the tag [DEBUG].
      String logComposed = "[" + className + "][" + message + "]";
      // Only the ERROR type, in any case, goes to the error level; DEBUG and URL both go to debug.
      if (logType.equalsIgnoreCase("ERROR"))
      {
         Log.e("[" + logType + "]", logComposed);
      } else
      {
         Log.d("[" + logType + "]", logComposed);
      }

      //Notification
      HashMap<String, String> map = new HashMap<String, String>();
      map.put("className", className);
      // Listeners hear only lines that passed both filters above.
      notifyLogType(logType, message, map);
   }

   /**
    *
    * @return String file name of the calling class without the extension
    */
   private static String getClassNameForLogCaller()
   {
      // Index 4 depends on the exact call depth, where the caller calls logD, logE or logU and
      // that method calls this one; a wrapper method in between would report the wrapper's file
      // instead.
      StackTraceElement stack = Thread.currentThread().getStackTrace()[4];
      String className = stack.getFileName();
      // The file name is used rather than the class name, so every class in one file reports the
      // same name, and that name is what the deny list must hold.
      className =  className.replaceAll(".java", "");
      return className;
   }

   /**
    *
    * @param logType String
    * @param message String
    * @param data HashMap<String, String>
    */
   private static void notifyLogType(String logType, String message, HashMap<String, String> data)
   {
      if (logNotificationListeners == null)
         return;

      // The lock keeps add and remove from changing the list mid-loop; a delegate must not add or
      // remove listeners from inside bkmLogPrinted, or the for-each iterator fails.
      synchronized (logNotificationListeners)
      {
         for (BKMLogNotificationDelegate delegate : logNotificationListeners)
         {
            delegate.bkmLogPrinted(logType, message, data);
         }
      }
   }

   /**
    *
    * @param className String
    */
   public static void addClassToForbid(String className)
   {
      if (_classForbidArrayList == null)
         _classForbidArrayList = new ArrayList<String>();

      // There is no duplicate check; repeats do no harm, since only contains is asked.
      _classForbidArrayList.add(className);
   }

   /**
    *
    * @param classForbid ArrayList<String>
    */
   public static void classWithLogForbidden(ArrayList<String> classForbid)
   {
      // Keeps the given list itself and drops any names added before; null turns filtering off.
      _classForbidArrayList = classForbid;
   }

   /**
    *
    * @param msg String
    */
   public static void logD(String msg)
   {
      String className = getClassNameForLogCaller();
      BKMLog.log("DEBUG", className, msg);
   }

   /**
    *
    * @param msg String
    */
   public static void logE(String msg)
   {
      String className = getClassNameForLogCaller();
      BKMLog.log("ERROR", className, msg);
   }

   /**
    *
    * @param msg String
    */
   public static void logU(String msg)
   {
      String className = getClassNameForLogCaller();
      BKMLog.log("URL", className, msg);
   }

   /**
    *
    * @param desc String
    * @discussion Print advanced description
    */
   public static void logA(String desc)
   {
      // Only printLogs is checked here; the deny list does not apply to advanced lines.
      if (!BKMLog.printLogs) return; //It might be disable

      try
      {
         // One frame shallower than getClassNameForLogCaller, because the trace is read here
         // directly, so this frame is the caller of logA.
         StackTraceElement einfo = Thread.currentThread().getStackTrace()[3];
         String functionName = einfo.getMethodName();
         String className = einfo.getFileName().replaceAll(".java", "");
         String lineNumber = String.valueOf(einfo.getLineNumber());
         String threadName = Thread.currentThread().getName();
         Log.d("[ADVANCED]", "[" + className + "][" + threadName + "][" + functionName + "][" + lineNumber + "][" + desc + "]");


         HashMap<String, String> map = new HashMap<String, String>();
         map.put("className", className);
         map.put("stackName", threadName);
         map.put("functionName", functionName);
         map.put("lineName", lineNumber);
         notifyLogType("ADVANCED", desc, map);
      } catch (Exception e)
      {
         // Any failure while reading the frame falls back to printing desc alone, and no listener
         // is notified.
         Log.d("[ADVANCED] BKMLOG couldn't print advanced description due to an exception occurs.", desc );
      }


   }

   /**
    *
    * @param listener BKMLogNotificationDelegate
    */
   public static void addBKMLogNotificationDelegate(BKMLogNotificationDelegate listener)
   {
      if( listener == null)
         return;

      if( logNotificationListeners == null)
         logNotificationListeners = new ArrayList<BKMLogNotificationDelegate>();

      synchronized (logNotificationListeners)
      {
         // Duplicates are allowed, so a delegate added twice is notified twice for each line.
         logNotificationListeners.add(listener);
      }
   }

   /**
    *
    * @param listener BKMLogNotificationDelegate
    */
   public static void removeBKMLogNotificationDelegate(BKMLogNotificationDelegate listener)
   {
      if( logNotificationListeners == null || listener == null)
         return;

      synchronized (logNotificationListeners)
      {
         // Removes one occurrence, matched by equals.
         logNotificationListeners.remove(listener);
      }
   }

   /**
    * This class cannot be constructed
    */
   private BKMLog(){};
}
