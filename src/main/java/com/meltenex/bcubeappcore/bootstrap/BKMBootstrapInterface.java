/*
 * Boot hooks. Returning true from onBootStart replaces the default boot that onBootInit would run.
 */
package com.meltenex.bcubeappcore.bootstrap;

import androidx.fragment.app.FragmentActivity;

public interface BKMBootstrapInterface
{
    void onBootInit(FragmentActivity mainActivity);
    public boolean onBootStart();
    public void onLoadAgents();
    public void onBootFinish();
}
