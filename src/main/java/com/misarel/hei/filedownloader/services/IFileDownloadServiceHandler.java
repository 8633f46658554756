/*
 * Declares the bind, start-command and destroy callbacks a download service handler must provide.
 */
package com.misarel.hei.filedownloader.services;

import android.content.Intent;
import android.os.IBinder;

interface IFileDownloadServiceHandler {

    IBinder onBind(Intent intent);

    void onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

}
