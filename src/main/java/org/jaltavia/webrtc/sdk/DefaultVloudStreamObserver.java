/*
 * Relays stream callbacks to an optional delegate. It starts with no delegate, and every callback
 * checks for one under observerLock, dropping the event when none is set. Events that arrive
 * before setObserver are lost, not queued. onStreamFailed is the one callback that filters: it
 * requires a non-null stream, forwards only one state code, logs one other, and drops all
 * remaining codes silently. It also checks the stream before taking the lock.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import org.jaltavia.webrtc.sdk.stats.VloudStatsReport;

public class DefaultVloudStreamObserver extends VloudStreamObserver {
    private static final String TAG = "DefaultStreamObserver";
    /**
     * Null until setObserver is called, and null again after setObserver(null), which turns
     * forwarding off.
     */
    private VloudStreamObserver observer = null;
    /**
     * Final and created in the constructor, so the null checks and the setter always synchronize
     * on the same object.
     */
    private final Object observerLock;

    public DefaultVloudStreamObserver() {
        observerLock = new Object();
    }

    @Override
    public void onAnalyzeData(VloudStream stream, String audiolevel) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onAnalyzeData(stream, audiolevel);
            }
        }
    }

    @Override
    public void onAnalyzeError(VloudStream stream, String errorString) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onAnalyzeError(stream, errorString);
            }
        }
    }

    @Override
    public void onAudioTrackAdded(VloudStream stream) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onAudioTrackAdded(stream);
            }
        }
    }

    @Override
    public void onAudioTrackRemoved(VloudStream stream) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onAudioTrackRemoved(stream);
            }
        }
    }

    /**
     * The SEI byte array is handed over as the same reference it arrived with.
     */
    @Override
    public void onRecvSEIMsg(VloudStream stream, byte[] SEIData) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onRecvSEIMsg(stream, SEIData);
            }
        }
    }

    @Override
    public void onStartAnalyze(VloudStream stream, String audiolevel) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onStartAnalyze(stream, audiolevel);
            }
        }
    }

    @Override
    public void onStopAnalyze(VloudStream stream, String audiolevel) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onStopAnalyze(stream, audiolevel);
            }
        }
    }

    @Override
    public void onStreamAVStateChange(VloudStream stream, boolean hasVideo, boolean hasAudio) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onStreamAVStateChange(stream, hasVideo, hasAudio);
            }
        }
    }

    @Override
    public void onStreamBridgeStateChange(VloudStream stream, boolean srtStatus) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onStreamBridgeStateChange(stream, srtStatus);
            }
        }
    }

    /**
     * Connection-state changes are forwarded unfiltered, unlike onStreamFailed.
     */
    @Override
    public void onStreamConnectionChange(VloudStream stream, VloudStreamImp.ConnectionState state) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onStreamConnectionChange(stream, state);
            }
        }
    }

    @Override
    public void onStreamFailed(VloudStream stream, int state, String reason) {
        // A null stream is dropped before any code is checked, so a failure without a stream never
        // reaches the delegate or the log.
        if (stream != null) {
            // Only code 2817 is forwarded; code 64769 is logged as a warning.
            if(state == 2817) {
                synchronized (observerLock) {
                    if (observer != null) {
                        observer.onStreamFailed(stream, state, reason);
                    }
                }
            }else if(state == 64769){
                // Reads stream.getUserId(), which the null check above makes safe to call. This
                // branch never takes the lock or calls the delegate.
                LogUtil.w(TAG, "VldStream(" + stream.getUserId() + ") warning! code: " + state + ", message: " + reason);
            }
        }

    }

    /**
     * Reports are forwarded as they arrive. With no delegate set, they are discarded.
     */
    @Override
    public void onStreamReport(VloudStream stream, VloudStatsReport report) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onStreamReport(stream, report);
            }
        }
    }

    @Override
    public void onStreamStateChange(VloudStream stream, VloudStreamImp.StreamState state) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onStreamStateChange(stream, state);
            }
        }
    }

    @Override
    public void onVideoTrackAdded(VloudStream stream) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onVideoTrackAdded(stream);
            }
        }
    }

    @Override
    public void onVideoTrackRemoved(VloudStream stream) {
        synchronized (observerLock) {
            if (observer != null) {
                observer.onVideoTrackRemoved(stream);
            }
        }
    }

    /**
     * Accepts null, unlike the client observer's setter. The callback after the swap goes to the
     * new delegate or is dropped.
     */
    public void setObserver(VloudStreamObserver observer) {
        synchronized (observerLock) {
            this.observer = observer;
        }
    }
}
