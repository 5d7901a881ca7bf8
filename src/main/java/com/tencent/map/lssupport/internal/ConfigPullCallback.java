/*
 * Hands a finished config pull result to the owning ConfigPuller's listener: success with both
 * frequencies and the time delta when status is 0, and failure with code and message otherwise.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.tools.Callback;

 public final class ConfigPullCallback implements Callback<ConfigPuller.ConfigResult> {
     final ConfigPuller outer;

     public ConfigPullCallback(ConfigPuller outer) {
         this.outer = outer;
     }

     @Override
     public void callback(ConfigPuller.ConfigResult ret) {
         notifyConfigResult(ret);
     }

     private void notifyConfigResult(ConfigPuller.ConfigResult result) {
         // The listener is read when the callback runs, not when the request was made, so a later
         // pullConfig on the same puller changes who gets this result; if it is null, nobody is
         // told.
         if (outer.listener == null)
             return;

         if (result.status == 0) {
            outer.listener.onPullConfigSuccess(result.firstFreqMs, result.secondFreqMs, result.timeDelta);
         } else {

             outer.listener.onPullConfigFail(result.status, result.message);
         }
     }
 }
