package app.projects;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.h3;
import com.google.android.gms.internal.measurement.k0_2;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import app.measurement.Logger;
import app.measurement.MeasurementService;
import app.measurement.RequestInfo;
import app.measurement.ResultUtils;
import app.measurement.ServiceConnector;
import app.measurement.ServiceHost;
import app.network.HttpClient;

/**
 * What the fields hold depends on mode. Mode 0 fetches setMaps over HTTP with retries. Mode 1
 * fills an AtomicReference under its monitor. Any other mode delivers a list to a callback.
 */
public final class ConditionalPropertyTask
        implements Runnable {
    public final int mode;
    public final Object target;
    public final Object reference;
    public final String appName;
    public final String channel;
    public final Object callback;

    public ConditionalPropertyTask(ServiceConnector target, AtomicReference reference, String appName, String channel, RequestInfo callback) {
        this.mode = 1;
        this.target = target;
        this.reference = reference;
        this.appName = appName;
        this.channel = channel;
        this.callback = callback;
    }

    /**
     * In mode 0, appName and channel become credentials, reference is the project id, and callback
     * is a TaskCallback.
     */
    public ConditionalPropertyTask(Object target, String appName, String channel, Object reference, Object callback, int mode) {
        this.mode = mode;
        this.target = target;
        this.appName = appName;
        this.channel = channel;
        this.reference = reference;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                ArrayList arrayList = new ArrayList();
                try {
                    MeasurementService service;
                    if ((service = ((ServiceConnector)this.target).service) == null) {
                        Logger logger = ((ServiceHost)((ServiceConnector)this.target).host).logger;
                        ServiceHost.checkLogger(logger);
                        logger.errorChannel.log(this.appName, this.channel, "Failed to get conditional properties; not connected to service");
                        // The finally block still runs, so the callback receives the empty list.
                        return;
                    }
                    h3.g((RequestInfo)this.reference);
                    arrayList = ResultUtils.toResultList(service.getConditionalProperties(this.appName, this.channel, (RequestInfo)this.reference));
                    ((ServiceConnector)this.target).onServiceCallDone();
                }
                catch (RemoteException remoteException) {
                    Logger logger = ((ServiceHost)((ServiceConnector)this.target).host).logger;
                    ServiceHost.checkLogger(logger);
                    logger.errorChannel.logWithArgs("Failed to get conditional properties; remote exception", this.appName, this.channel, remoteException);
                }
                finally {
                    ResultUtils utils = ((ServiceHost)((ServiceConnector)this.target).host).utils;
                    ServiceHost.checkUtils(utils);
                    // Runs on every path; after a failure the delivered list is empty.
                    utils.deliverResult((k0_2)this.callback, arrayList);
                }
                return;
            }
            case 0: {
                // At most three attempts, with a 5000 ms wait before the second and third: up to
                // 10 s of waiting in total.
                int attempts = 0;
                int backoffDelayMs = 0;
                do {
                    boolean succeeded;
                    try {
                        if (backoffDelayMs > 0) {
                            // An interrupt during this wait counts as a failed attempt.
                            Thread.sleep(backoffDelayMs);
                        }
                        // Static fields, so these credentials apply to every HttpClient request
                        // that follows.
                        HttpClient.userName = "epson-" + this.appName;
                        HttpClient.password = this.channel;
                        succeeded = HttpClient.get(new URL(HttpClient.buildUrl("/v1/projects/") + (String)this.reference + "/setMaps/"), (TaskCallback)this.callback);
                        // Success returns without calling onFinished.
                        if (succeeded) return;
                    }
                    catch (InterruptedException | IOException exception) {
                        exception.printStackTrace();
                        succeeded = false;
                    }
                    if (succeeded) continue;
                    attempts++;
                    backoffDelayMs = 5000;
                } while (attempts < 3);
                // Reached only after three failed attempts; a null callback is tolerated.
                TaskCallback taskCallback = (TaskCallback)this.callback;
                if (taskCallback == null) return;
                taskCallback.onFinished();
                return;
            }
            case 1: {
                // Waiters block on this reference. The notify in finally wakes one of them even
                // when the call fails.
                synchronized ((AtomicReference)this.reference) {
                    try {
                        try {
                            MeasurementService service = ((ServiceConnector)this.target).service;
                            if (service == null) {
                                Logger logger = ((ServiceHost)((ServiceConnector)this.target).host).logger;
                                ServiceHost.checkLogger(logger);
                                // Store an empty list rather than leaving the reference unset, so
                                // a waiter always finds a value.
                                logger.errorChannel.logWithArgs("(legacy) Failed to get conditional properties; not connected to service", null, this.appName, this.channel);
                                ((AtomicReference)this.reference).set(Collections.emptyList());
                                return;
                            }
                            // isEmpty(null) is true, so only the first branch ever runs.
                            if (TextUtils.isEmpty(null)) {
                                h3.g((RequestInfo)this.callback);
                                ((AtomicReference)this.reference).set(service.getConditionalProperties(this.appName, this.channel, (RequestInfo)this.callback));
                            } else {
                                ((AtomicReference)this.reference).set(service.getConditionalPropertiesForApp(null, this.appName, this.channel));
                            }
                            ((ServiceConnector)this.target).onServiceCallDone();
                        }
                        catch (RemoteException remoteException) {
                            Logger logger = ((ServiceHost)((ServiceConnector)this.target).host).logger;
                            ServiceHost.checkLogger(logger);
                            logger.errorChannel.logWithArgs("(legacy) Failed to get conditional properties; remote exception", null, this.appName, remoteException);
                            ((AtomicReference)this.reference).set(Collections.emptyList());
                        }
                    }
                    finally {
                        ((AtomicReference)this.reference).notify();
                    }
                }
                return;
            }
        }
    }
}
