/*
 * Base library of the SDK. During pre-init it migrates the main and log databases and installs a
 * process-wide crash handler. That handler reports the throwable and offers a restart dialog over
 * the top activity, and it falls back to the previously installed handler when no live activity
 * can show the dialog. Pre-init also fires a one-off GET that stores the caller's public IP in
 * SdkData. During init it starts the log uploader and schedules an upload two minutes later.
 */
package com.zenletia.internal.sdk.base;

import com.zenletia.common.R;
import L.Q.m.x.database.LogDb;
import L.Q.m.x.database.MainDb;
import lib.sdk.core.common.table.AppUtils;
import app.http.table.JsonNode;
import L.Q.m.x.table.LogUploader;
import L.Q.m.x.table.Logger;
import app.dialog.TipsDialog;
import app.http.api.ApiManager;
import app.http.api.ApiRequest;
import app.http.api.ErrorResponse;
import app.http.api.ParsedResponse;
import app.http.api.ResponseListener;
import app.http.api.ResponseParser;
import app.http.api.SuccessResponse;
import app.window.ActivityHolder;
import app.window.ActivityTracker;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

public class BaseSdkLib extends SdkLib {

    private Logger logger = new Logger("BaseSdkLib");

    public BaseSdkLib() {
        // This version is compared by Version.compareTo against the minimum version of every
        // library that depends on "base", and that minimum is the depending library's own version.
        // So a library newer than this one makes SdkManager.init fail.
        super("1.0.3.dev5");
    }

    @Override
    public String getName() {
        // libMap in SdkManager.init keys libraries by this name, and addDependency calls in other
        // libraries must use the same text.
        return "base";
    }

    @Override public void onPreInit(final Context context) {
        // SdkManager.init opens MainDb and LogDb before it runs the libraries' onPreInit loop, so
        // both databases are open when they are migrated here.
        MainDb.getInstance().migrate(BaseDatabase.getInstance());
        LogDb.getInstance().migrate(LogDatabase.getInstance());
        // The previous handler is captured before replacement, so a crash that cannot show the
        // dialog still reaches it.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Both buttons end in AppUtils.restart(); only confirm calls prepareRestart with the
            // application context first.
            final void showRestartTips(Activity activity) {
                String text = activity.getString(R.string.zenletia_restart);
                TipsDialog dialog = new TipsDialog(activity, "Tips", text);
                dialog.setConfirmAction(new Runnable() {
                    @Override public final void run() {
                        AppUtils.prepareRestart(activity.getApplicationContext());
                        AppUtils.restart();
                    }
                });
                dialog.setCancelAction(new Runnable() {
                    @Override public final void run() {
                        AppUtils.restart();
                    }
                });
                dialog.show();
            }
            // Returns true only when ActivityTracker has a top holder whose activity exists and is
            // not finishing. Otherwise nothing is shown and the caller falls back to the previous
            // handler.
            final boolean tryShowRestartTips(boolean newLooper) {
                ActivityHolder top = ActivityTracker.getInstance().getTopHolder();
                if (top != null) {
                    final Activity activity = top.getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // On the crashed main thread the message loop has ended with the
                        // exception. The dialog therefore gets a fresh thread, where
                        // Looper.prepare makes a queue and Looper.loop keeps that thread serving
                        // the dialog.
                        if (newLooper) {
                            new Thread() {
                                @Override public final void run() {
                                    Looper.prepare();
                                    showRestartTips(activity);
                                    Looper.loop();
                                }
                            }.start();
                        } else {
                            showRestartTips(activity);
                        }
                        return true;
                    }
                }
                return false;
            }

            // Logging and reporting happen first, before any dialog or fallback, so every crash is
            // recorded even when the process then dies.
            @Override public final void uncaughtException(Thread thread, Throwable throwable) {
                logger.log("uncaughtException: thread=" + thread.getName(), throwable);
                LogUploader.getInstance().report(1, 401, "system_exception", throwable);
                // Thread ids are compared against the main looper's thread to choose between
                // showing the dialog directly and handing it to the SDK handler.
                if (thread.getId() == Looper.getMainLooper().getThread().getId()) {
                    if (!tryShowRestartTips(true)) {
                        if (defaultUncaughtExceptionHandler != null) {
                            defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
                        }
                    }
                } else {
                    // the tips dialog has to be shown from the main thread; wait for its result.
                    // consumed[1] marks that the result is in, so a notify before the wait is kept.
                    final boolean[] consumed = new boolean[2];
                    // The dialog is posted to SdkManager's handler, which runs on the thread that
                    // called SdkManager.init. The crashing thread blocks below until that post has
                    // run.
                    SdkManager.getHandler().post(new Runnable() {
                        @Override public final void run() {
                            // Slot 0 holds whether a dialog was shown, and slot 1 is the done
                            // flag.
                            consumed[0] = tryShowRestartTips(false);
                            new Thread() {
                                @Override public final void run() {
                                    synchronized (consumed) {
                                        consumed[1] = true;
                                        consumed.notifyAll();
                                    }
                                }
                            }.start();
                        }
                    });

                    synchronized (consumed) {
                        try {
                            // The loop re-checks the flag, so a spurious wakeup does not end the
                            // wait early, and a notify sent before the wait began is not lost.
                            while (!consumed[1]) {
                                consumed.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!consumed[0]) {
                            if (defaultUncaughtExceptionHandler != null) {
                                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
                            }
                        }
                    }
                }
            }
        });
        // Only a successful parse with a non-null result changes SdkData; a failure or empty reply
        // keeps the publicIp that SdkManager.init read from prefs.
        ApiRequest request = ApiManager.getInstance().newRequest();
        request.setUrl("http://pv.sohu.com/cityjson?ie=utf-8");
        request.useGet();
        request.setListener(new ResponseListener() {
            @Override public final void onSuccess(ApiRequest request, SuccessResponse response) {
                final String ip = (String) response.parsed;
                if (ip != null) {
                    SdkData data = SdkData.getInstance();
                    data.publicIp = ip;
                    data.writeString("publicIp", ip);
                }
            }
            @Override public final void onFailure(ApiRequest request, ErrorResponse errorResponse) {
            }
        });
        request.setParser(new ResponseParser() {
            // Takes the span from the first '{' to the last '}' and reads its "cip" field. For
            // example, text "x = {...};" parses "{...}". Empty text or text without braces leaves
            // parsed null.
            @Override public final ParsedResponse parse(String text) {
                ParsedResponse response = new ParsedResponse();
                response.rawText = text;
                if (!TextUtils.isEmpty(text)) {
                    int start = text.indexOf('{');
                    int end = text.lastIndexOf('}');
                    // Requires that a '{' exists and that the last '}' is at or after it; with no
                    // '}' lastIndexOf gives -1 and the parse is skipped.
                    if (start >= 0 && (end - start + 1) > 0) {
                        JsonNode json = JsonNode.parse(text.substring(start, end + 1));
                        response.parsed = json.get("cip").asString();
                    }
                }
                return response;
            }
        });
        request.send();
    }

    @Override public void onInit(Context context) {
        super.onInit(context);

        // 1000 * 60 * 2 = 120000 ms, so the first upload is requested two minutes after init. The
        // uploader itself is started right away below.
        SdkManager.getHandler().postDelayed(new Runnable() {
            @Override public final void run() {
                LogUploader.getInstance().upload();
            }
        }, 1000 * 60 * 2);

        LogUploader.getInstance().start();
    }
}
