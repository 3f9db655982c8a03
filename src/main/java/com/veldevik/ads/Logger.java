package com.veldevik.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton, created on the first getInstance call, that forwards each log string to
 * each non-null registered listener, but only while active. It starts inactive, so log calls made
 * before activate(true) are dropped.
 */
public class Logger {

    private static Logger instance;
    private List<LoggerListener> observers;
    private boolean active;

    private Logger(){
        this.observers = new ArrayList<>();
        this.active = false;
    }

    public static Logger getInstance(){
        if(instance == null){
            instance = new Logger();
        }

        return instance;
    }

    public void activate(boolean active){
        this.active = active;
    }

    public void addObserver(LoggerListener observer){
        observers.add(observer);
    }

    public void removeObserver(LoggerListener observer){
        observers.remove(observer);
    }

    public void log(String log){
        if(this.active) {
            // Listeners are called in the order they were added.
            for (LoggerListener observer : observers) {
                if (observer != null) {
                    observer.newLog(log);
                } else {
                    removeObserver(observer);
                }
            }
        }
    }

 
    /**
     * Receives each log string exactly as it was passed to log.
     */
    public interface LoggerListener{
        public void newLog(String log);
    }
}
