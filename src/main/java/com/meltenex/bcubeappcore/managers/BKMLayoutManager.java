/*
 * Maps aliases to layouts and screens through the agent registry and keeps a stack of live
 * screens. navigate turns a layout alias into a BKMLayout. If the top screen is among the layout's
 * allowed screens, the layout is shown inside it; otherwise the first allowed screen is started as
 * a new activity, carrying the alias and params as extras. Screens report themselves through
 * screenDisplayed and screenRemoved, and emptying the stack finishes the main activity.
 * navigateGoBack hands back handling to the top screen, or to every screen at once.
 */
package com.meltenex.bcubeappcore.managers;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.bcubeappcore.bootstrap.BKMConstants;
import com.meltenex.bcubeappcore.uimanagers.BKMLayout;
import com.meltenex.bcubeappcore.uimanagers.BKMScreen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BKMLayoutManager
{
    /**
     * The oldest screen sits at index 0 and the current screen last; only screenDisplayed,
     * screenRemoved and the reset loop in navigate change it.
     */
    List<BKMScreen> mScreenStack = null;

    /**
     * This is the constructor
     */
    public BKMLayoutManager()
    {
        super();
        mScreenStack = new ArrayList<>();
    }

    /**
     * Looks up the class name registered for alias in category and returns a new instance of it,
     * or null when nothing is registered.
     */
    private Object getVisualObject(String alias, String category)
    {
        BKMAgentManager agentManager = BKMApplicationManager.getInstance().getAgentManager();
        String nameClassToCall = agentManager.getDatas(alias, category);

        if(nameClassToCall == null || nameClassToCall.length()==0)
        {
            return null;
        }

        Class<?> layoutClass = BKMFactory.getClassFromString(nameClassToCall);
        return BKMFactory.getInstanceOfClass(layoutClass);
    }

    private BKMLayout getLayout(String alias)
    {
        return (BKMLayout)getVisualObject(alias, BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT);
    }

    /**
     * Screens come back as a class rather than an instance, because navigate starts them through
     * an Intent.
     */
    private Class<?> getScreen(String alias)
    {
        BKMAgentManager agentManager = BKMApplicationManager.getInstance().getAgentManager();
        String nameClassToCall = agentManager.getDatas(alias, BKMAgentManager.BKM_AGENT_CATEGORY_SCREEN);

        if(nameClassToCall == null || nameClassToCall.length()==0)
        {
            return null;
        }

        return BKMFactory.getClassFromString(nameClassToCall);
    }

    /**
     * @methodType public
     * @discussion Navigates to the splash layout.
     */
    public void loadSplashScreen()
    {
        //Navigate to the splash screen
        this.navigate(BKMConstants.BKM_SPLASH_LAYOUT, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, null);
    }

    /**
     * @methodType public
     * @discussion Does nothing by default.
     */
    public void unloadSplashScreen()
    {
    }

    /**
     * Appends, so the newest screen becomes the top that navigate and navigateGoBack use.
     */
    public void screenDisplayed(BKMScreen screen)
    {
        mScreenStack.add(screen);
    }

    public void screenRemoved(BKMScreen screen)
    {
        mScreenStack.remove(screen);
        // When the last screen leaves, the main activity is finished as well.
        if(mScreenStack.size() == 0)
        {
            //Close the application
            BKMApplicationManager.getInstance().getMainScreen().finish();
        }
    }

    /**
     * @methodType public
     * @param alias String
     * @param opt BKMLayoutManagerOptions
     * @param params String
     * @return Displays the layout in the current screen if it supports it, otherwise starts the
     * first available screen for the layout. Returns false if the layout or screen can't be found.
     */
    public boolean navigate(String alias, BKMLayoutManagerOptions opt, String params)
    {
        boolean success = false;
        if(alias == null || alias.length() == 0)
        {
            return success;
        }

        BKMLayout layout = getLayout(alias);

        if (layout == null)
        {
            return false;
        }

        boolean prioritizedScreenIsAvailableInArray = false;
        // Screen ids this layout may appear in; the first one is started when the current screen
        // does not match.
        List<String> availableScreen = layout.getAvailableScreen();
        if (availableScreen == null || availableScreen.size() == 0)
        {
            return false;
        }

        BKMScreen priorityScreen = null;
        if (mScreenStack != null)
        {
            if (mScreenStack.size() > 0)
            {
                // Only the top screen is considered; an allowed screen deeper in the stack is not
                // reused.
                priorityScreen = mScreenStack.get(mScreenStack.size() - 1);

                for (String possibleScreenKey : availableScreen)
                {
                    if (possibleScreenKey.equals(priorityScreen.getScreenId()))
                    {
                        prioritizedScreenIsAvailableInArray = true;
                        break;
                    }
                }
            }
        }


        // For example, with allowed screens [A, B] and top screen B, the layout is shown inside B;
        // with top screen C, screen A is started instead.
        if (priorityScreen != null && prioritizedScreenIsAvailableInArray)
        {
            // ResetLayoutStack reaches the screen as a boolean; any other option, including null,
            // gives false.
            priorityScreen.displayLayout(alias, params, opt == BKMLayoutManagerOptions.BKMLayoutManagerOptionResetLayoutStack);
            success = true;
        }
        else
        {
            String screenAlias = availableScreen.get(0);
            Class<?> targetScreenClass = getScreen(screenAlias);
            if (targetScreenClass == null)
            {
                BKMLog.logE("The Screen " + screenAlias + " is not found into AgentManager");
                return false;
            }

            // opt must not be null on this branch, since equals is called on it.
            if (opt.equals(BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack))
            {
                //Close all the previous mScreenStack
                for (int i = mScreenStack.size() - 1; i >= 0; i--)
                {
                    // Walking from the top down keeps the lower indexes valid as entries are
                    // removed; afterwards the stack is empty and each screen has been asked to
                    // finish.
                    BKMScreen screen = mScreenStack.get(i);
                    mScreenStack.remove(screen);
                    screen.finish();
                }
            }

            //The screen will contain the activity, so move to the new screen, with the layout
            Intent intent = new Intent(BKMApplicationManager.getInstance().getContext(), targetScreenClass);
            intent.putExtra(BKMScreen.BKM_INTENT_EXTRA_LAYOUT_ID,alias);

            if(params == null)
            {
                // A missing params becomes an empty extra, so the started screen always finds a
                // string.
                params = "";
            }
            intent.putExtra(BKMScreen.BKM_INTENT_EXTRA_LAYOUT_PARAMS,params);


            // The new screen is started from the oldest stacked screen, or from the main activity
            // when none is stacked, as after a reset above.
            FragmentActivity screen = BKMApplicationManager.getInstance().getMainScreen();
            if(mScreenStack.size() > 0)
            {
                screen = mScreenStack.get(0);
            }
            screen.startActivity(intent);
            success = true;
        }
        return success;
    }

    /**
     * See BKMLayoutManagerGoBackOptions for details
     * @methodType public
     * @param opt BKMLayoutManagerGoBackOptions
    */
    public boolean navigateGoBack(BKMLayoutManagerGoBackOptions opt)
    {
        BKMScreen priorityScreen = null;

        if (mScreenStack != null &&
            mScreenStack.size() > 0)
        {
                priorityScreen = mScreenStack.get(mScreenStack.size()-1);
        }

        // Handled here rather than passed on: every stacked screen, newest first, goes back
        // through all its layouts, and true is returned even when the stack is empty.
        if(opt == BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackAllDestruction)
        {
            //Close all the previous mScreenStack
            for (int i = mScreenStack.size() - 1; i >= 0; i--)
            {
                BKMScreen screen = mScreenStack.get(i);
                screen.goBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackAllLayouts);
            }

            return true;
        }

        // Any other option goes to the top screen alone; false means no screen is stacked.
        if(priorityScreen != null)
        {
            priorityScreen.goBack(opt);
            return true;
        }
        return false;
    }
}
