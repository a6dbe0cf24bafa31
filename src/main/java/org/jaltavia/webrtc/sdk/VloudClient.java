/*
 * Static entry point and abstract client API for a native-backed real-time room service. Option
 * setters store settings in static fields or in VloudSDKConfig: field trials, hardware echo
 * cancel, noise suppression and gain control, hardware codec use, and decoder instance limits.
 * initGlobals loads the native library, reads those settings once, builds the audio device module
 * and the audio and video codec factories, and hands them to native init. create then asks native
 * code for a client and its observers, wraps them in a VloudClientImp and tracks it in a static
 * list until destroy or uninitGlobals releases it. The synchronized static methods share the class
 * lock, while the audio control methods read the module without locking.
 */
package org.jaltavia.webrtc.sdk;

import android.content.Context;

import com.baijiayun.BuiltinAudioDecoderFactoryFactory;
import com.baijiayun.BuiltinAudioEncoderFactoryFactory;
import com.baijiayun.ContextUtils;
import com.baijiayun.DefaultVideoDecoderFactory;
import com.baijiayun.DefaultVideoEncoderFactory;
import com.baijiayun.EglBase;
import com.baijiayun.JNILogging;
import com.baijiayun.Loggable;
import com.baijiayun.Logging;
import com.baijiayun.NativeLibrary;
import com.baijiayun.SoftwareVideoDecoderFactory;
import com.baijiayun.SoftwareVideoEncoderFactory;
import com.baijiayun.VideoDecoderFactory;
import com.baijiayun.VideoEncoderFactory;
import com.baijiayun.audio.AudioDeviceModule;
import com.baijiayun.audio.JavaAudioDeviceModule;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jaltavia.webrtc.sdk.audio.AudioErrorProxies;
import org.jaltavia.webrtc.sdk.bean.JoinConfig;
import org.jaltavia.webrtc.sdk.bean.RoomState;
import org.jaltavia.webrtc.sdk.bean.UpdateUserInfo;
import org.jaltavia.webrtc.sdk.bean.VloudConnectConfig;
import org.jaltavia.webrtc.sdk.bean.VloudPresence;

/**
 * Subclasses implement the per-instance room, user, stream and presence operations declared at the
 * bottom; create always returns a VloudClientImp.
 */
public abstract class VloudClient {
    private final static String TAG = "VloudClient";
    /**
     * Passed unchanged through setVideoAdapter to VloudSDKConfig.
     */
    public enum VideoLowQualityType {
        /**
         * 不开启
         */
        DISABLED,

        /**
         * 流畅性优先
         */
        FRAMERATE,

        RESOLUTION,

        BALANCED
    }
    /**
     * Set only after nativeInit returns in initGlobals and cleared by uninitGlobals; it keeps a
     * second initGlobals call from building another audio module and codec setup.
     */
    private static boolean initialized;
    /**
     * Built lazily by getRootEglBase and left null when both EGL14 and EGL10 creation throw, so a
     * later call tries again.
     */
    private static EglBase rootEglBase;
    /**
     * Holds every client returned by create until it is destroyed; a plain LinkedList, touched
     * only inside the synchronized create, destroy and uninitGlobals.
     */
    private static List<VloudClient> clients = new LinkedList<>();
    /**
     * Null until the first successful initGlobals, so the microphone and speaker methods do
     * nothing before then; uninitGlobals does not clear it.
     */
    private static AudioDeviceModule audioDeviceModule = null;
    /**
     * One object registered as both the record and the track error callback when the module is
     * built; setRecordErrorCallback and setTrackErrorCallback pass their callbacks to it instead
     * of to the module.
     */
    private static final AudioErrorProxies audioErrorProxies = new AudioErrorProxies();
    private static VloudBeautyManager beautyManager = null;
    /**
     * Maps a decoder name to its maximum instance count; read only when hardware acceleration is
     * on at the point initGlobals builds the decoder factory.
     */
    private static ConcurrentHashMap<String, Integer> videoDecoderMaxInstanceLimitInfo
            = new ConcurrentHashMap<>();
    /**
     * Hardware audio effect flags with defaults echo cancel off, noise suppression on and gain
     * control on; read only when initGlobals builds the audio module.
     */
    private static boolean mAEC = false;
    private static boolean mNS = true;
    private static boolean mAGC = true;

    /**
     * 添加 field trials 字符串，例如："WebRTC-VideoRateControl/Enable/"。
     * <p>
     * 此配置必须在 initGlobals 之前设置才有效
     *
     * @param fieldtrails field trials 字符串
     */
    public static void addFieldTrails(String fieldtrails) {
        VloudSDKConfig.addFieldTrials(fieldtrails);
    }

    /**
     * 限制某个硬件解码器的最大实例数，仅在开启视频硬件加速时使用
     * <p>
     * 此配置必须在 initGlobals 之前设置才有效
     */
    public static void addVideoDecoderLimitInfo(String decoderName, int maxCount){
        // A ConcurrentHashMap because this method is not synchronized and may run on any thread.
        if(videoDecoderMaxInstanceLimitInfo != null) {
            videoDecoderMaxInstanceLimitInfo.put(decoderName, maxCount);
        }
    }

    @NonNull
    public synchronized static VloudClient create(String appId, @NonNull VloudClientObserver clientObserver) {

        // The native library must already be loaded by initGlobals or initClient, otherwise the
        // native call fails to link.
        NativeObserverHold nativeObserverHold  = nativeCreate(appId, clientObserver);
        // 最后一个元素是 native VloudClient 对象，其余为 native observer
        Long[] originNativeObservers = nativeObserverHold.nativeObservers;
        // Splits the native array: with length 3, indexes 0 and 1 are observer handles kept in a
        // new array of length 2, and index 2 is the native client handle.
        Long[] newNativeObservers = new Long[originNativeObservers.length - 1];
        long nativeVloudClient = originNativeObservers[originNativeObservers.length - 1];
        System.arraycopy(nativeObserverHold.nativeObservers, 0, newNativeObservers, 0, newNativeObservers.length);
        nativeObserverHold.nativeObservers = newNativeObservers;
        // The caller's observer reaches the client only through a DefaultVloudClientObserver
        // wrapper.
        VloudClientImp vloudClient = new VloudClientImp(nativeVloudClient, nativeObserverHold, new DefaultVloudClientObserver(clientObserver));
        clients.add(vloudClient);
        LogUtil.i(TAG, "Create new VloudClient, native object:" + nativeVloudClient + ", current VloudClient count:" + clients.size());
        return vloudClient;
    }

    public synchronized static void destroy(VloudClient vloudClient) {
        // Only a client still in the list is released, so a second destroy of the same client, or
        // an instance not made by create, does nothing; native teardown runs before the Java-side
        // dispose.
        if (clients.remove(vloudClient)) {
            nativeDestroy(vloudClient);
            vloudClient.dispose();
        }
    }

    /**
     * 获取麦克风音量
     * @return 麦克风当前采集音量，音频设备未初始化时返回0
     */
    public static int getMicrophoneVolume() {
        // The static field is copied to a local so the null check and the call use the same
        // reference.
        AudioDeviceModule audioDeviceModule = VloudClient.audioDeviceModule;
        if (audioDeviceModule != null) {
            return audioDeviceModule.getMicrophoneVolume();
        }
        return 0;
    }

    /**
     * Tries EGL 1.4 first and falls back to EGL 1.0 with the plain config; on failure it logs,
     * returns null and leaves the field null.
     */
    public synchronized static EglBase getRootEglBase() {
        if (rootEglBase == null) {
            RuntimeException error = null;
            EglBase tempBase = null;
            final int[] configs = EglBase.CONFIG_PLAIN;
            try {
                tempBase = EglBase.createEgl14(configs);
            } catch (RuntimeException e) {
                error = e;
            }
            if (tempBase == null) {
                try {
                    tempBase = EglBase.createEgl10(configs);
                    // A failure from the EGL14 attempt is cleared once EGL10 succeeds, so only the
                    // last failure decides the outcome.
                    error = null;
                } catch (RuntimeException e) {
                    error = e;
                }
            }

            if (error != null) {
                LogUtil.e(TAG, "Failed to create EglBase", error);
            } else {
                rootEglBase = tempBase;
            }
        }
        return rootEglBase;
    }

    /**
     * Lazily creates one shared beauty manager; the class lock keeps two threads from creating
     * two.
     */
    public synchronized static VloudBeautyManager getVloudBeautyManager() {
        if (beautyManager == null) {
            beautyManager = new VloudBeautyManager();
        }
        return beautyManager;
    }

    /**
     * 加载 native 库并初始化日志
     */
    public synchronized static void initClient(Context context) {
        // Loads the native library and starts logging but builds no audio or codec objects and
        // leaves initialized false; a null context is ignored.
        if (context != null) {
            initializeGlobal(context);
            VloudSDKConfig.initLog();
        }
    }

    /**
     * 初始化客户环境，配置运行环境。该函数在 app 中只需要被调用一次
     */
    public synchronized static void initGlobals(Context context) {
        // Nothing happens when the context is null or the library failed to load; the status line
        // is logged on every call, even when already initialized.
        if (context != null && initializeGlobal(context)) {
            String fieldtrails = VloudSDKConfig.getFieldTrials();
            LogUtil.i(TAG, "initGlobals(" + initialized + "), use hardware accelerate: " +
                    VloudSDKConfig.getVideoHwAcceleration() + ", hw aec: " + JavaAudioDeviceModule.isBuiltInAcousticEchoCancelerSupported() +
                    ", hw ns: " + JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported() + ", field trials: " +
                    fieldtrails + ", version: " +
                    "1.1.0");
            // Runs on the first call and again after uninitGlobals; each run builds a new audio
            // module and replaces the stored reference.
            if (!initialized) {
                // ContextUtils was initialized in initializeGlobal, so the application context is
                // available here.
                audioDeviceModule = JavaAudioDeviceModule.builder(ContextUtils.getApplicationContext())
                        .setSamplesReadyCallback(VloudSDKConfig.getPipe())
                        .setAudioRecordErrorCallback(audioErrorProxies)
                        .setAudioTrackErrorCallback(audioErrorProxies)
                        .setUseHardwareAcousticEchoCanceler(mAEC)
                        .setUseHardwareNoiseSuppressor(mNS)
                        .setUseHardwareAutomaticGainControl(mAGC)
                        .createAudioDeviceModule();
                BuiltinAudioEncoderFactoryFactory encoderFactoryFactory = new BuiltinAudioEncoderFactoryFactory();
                BuiltinAudioDecoderFactoryFactory decoderFactoryFactory = new BuiltinAudioDecoderFactoryFactory();
                VideoDecoderFactory decoderFactory;
                VideoEncoderFactory encoderFactory;
                // The hardware path shares the root EGL context with the codecs; if EGL creation
                // failed, both factories get a null context.
                if(VloudSDKConfig.getVideoHwAcceleration()) {
                    EglBase rootEglBase = getRootEglBase();
                    EglBase.Context eglContext = rootEglBase != null ? rootEglBase.getEglBaseContext() : null;
                    encoderFactory = new DefaultVideoEncoderFactory(eglContext, true, true);
                    DefaultVideoDecoderFactory hwDecoderFactory = new DefaultVideoDecoderFactory(eglContext);
                    decoderFactory = hwDecoderFactory;
                    // Limits added after this loop has run have no effect until the next
                    // initialization.
                    for(Map.Entry<String, Integer> entry : videoDecoderMaxInstanceLimitInfo.entrySet()) {
                        hwDecoderFactory.setMaxHardwareDecoderLimit(entry.getKey(), entry.getValue());
                    }

                } else {
                    encoderFactory = new SoftwareVideoEncoderFactory();
                    decoderFactory = new SoftwareVideoDecoderFactory();
                }
                // Field trials are handed to native code before nativeInit so they are in place
                // when the factories are set up.
                nativeInitializeFieldTrials(fieldtrails);
                // The five trailing long parameters all receive 0.
                nativeInit(audioDeviceModule.getNativeAudioDeviceModulePointer(),
                        encoderFactoryFactory.createNativeAudioEncoderFactory(),
                        decoderFactoryFactory.createNativeAudioDecoderFactory(),
                        encoderFactory,
                        decoderFactory,
                        0, 0, 0, 0, 0);
                VloudSDKConfig.initLog();
                // Set last, so if a native call throws, the flag stays false and the next
                // initGlobals tries again from the start.
                initialized = true;
            }
        }
    }

    /**
     * Loads the native library named vloud_so once, after ContextUtils has the context, and then
     * sets up the Android globals on the native side. It returns whether the library is loaded so
     * callers can stop when loading failed.
     */
    private static boolean initializeGlobal(Context context) {
        if (!NativeLibrary.isLoaded()) {
            ContextUtils.initialize(context);
            NativeLibrary.initialize(new NativeLibrary.DefaultLoader(), "vloud_so");
            nativeInitializeAndroidGlobals();
        }
        return NativeLibrary.isLoaded();
    }

    /**
     * 硬件回声消除
     * 此配置必须在 initGlobals 之前设置才有效
     * @param enabled true启动回声消除，false关闭回声消除
     */
    public static void setAcousticEchoCanceler(boolean enabled) {
        // Stored only; a change after initGlobals applies on the next module build, after
        // uninitGlobals and initGlobals.
        mAEC = enabled;
    }

    /**
     * 硬件自动增益
     * 此配置必须在 initGlobals 之前设置才有效
     * @param enabled true启动自动增益，false关闭自动增益
     */
    public static void setAutomaticGainControl(boolean enabled) {
        // Same as the other audio flags: read only when the audio module is built.
        mAGC = enabled;
    }

    /**
     * 设置自定义的 logging 实现
     *
     * @param logging 你自己的logging实现
     * @param severity 你最关心的logging level是什么
     */
    public static void setLoggable(Loggable logging, Logging.Severity severity) {
        VloudSDKConfig.setLoggable(logging, severity);
    }

    /**
     * 设置Log级别，用于后续打印
     *
     * @param level LogLevel, target level for logging.
     */
    public static  void setLoggingLevel(Logging.Severity level) {
        VloudSDKConfig.setLoggingLevel(level);
    }

    /**
     * 设置Log Level以及存放路径，用于后续打印
     *
     * @param directory log文件存放的目标文件夹路径
     * @param size 单个log文件最大容量(MB)
     * @param level LogLevel from which you want to log
     */
    public static void setLoggingStoragePath(String directory, int size, Logging.Severity level) {
        VloudSDKConfig.setLoggingStoragePath(directory, size, level);
    }

    /**
     * 关闭麦克风
     * @param mute true关闭麦克风，false打开麦克风
     */
    public static void setMicrophoneMute(boolean mute) {
        // Does nothing before initGlobals has built the audio module.
        AudioDeviceModule audioDeviceModule = VloudClient.audioDeviceModule;
        if (audioDeviceModule != null) {
            audioDeviceModule.setMicrophoneMute(mute);
        }
    }

    /**
     * 更改麦克风音量
     * @param volume 麦克风音量
     */
    public static void setMicrophoneVolume(int volume) {
        // Does nothing before initGlobals has built the audio module.
        AudioDeviceModule audioDeviceModule = VloudClient.audioDeviceModule;
        if (audioDeviceModule != null) {
            audioDeviceModule.setMicrophoneVolume(volume);
        }
    }

    /**
     * 硬件噪声抑制
     * 此配置必须在 initGlobals 之前设置才有效
     * @param enabled true启动噪声抑制，false关闭噪声抑制
     */
    public static void setNoiseSuppressor(boolean enabled) {
        // Read only when initGlobals builds the audio module.
        mNS = enabled;
    }

    /**
     * 设置 opus 编码冗余。
     *
     * @param redundancy 冗余倍数
     */
    public static void setOpusEncodeRedundancy(float redundancy) {
        VloudSDKConfig.setOpusEncodeRedundancy(redundancy);
    }

    /**
     * SDK内部使用的AudioRecord发生了错误后会callback
     *
     * @param cb 需要接收回调相关信息的对象
     */
    public static void setRecordErrorCallback(JavaAudioDeviceModule.AudioRecordErrorCallback cb) {
        // Hands the callback to the shared proxy, which is already registered with the audio
        // module.
        audioErrorProxies.setRecordErrorCallback(cb);
    }

    /**
     * 关闭扬声器
     * @param mute true关闭扬声器，false打开扬声器
     */
    public static void setSpeakerMute(boolean mute) {
        AudioDeviceModule audioDeviceModule = VloudClient.audioDeviceModule;
        if (audioDeviceModule != null) {
            audioDeviceModule.setSpeakerMute(mute);
        }
    }

    /**
     * SDK内部使用的AudioTrack发生了错误后会callback
     *
     * @param cb 需要接收回调相关信息的对象
     */
    public static void setTrackErrorCallback(JavaAudioDeviceModule.AudioTrackErrorCallback cb) {
        // Hands the callback to the shared proxy, which is already registered with the audio
        // module.
        audioErrorProxies.setTrackErrorCallback(cb);
    }

    /**
     * 调整视频自适应
     *
     * @param type VideoLowQualityType 自适应模式
     */
    public static void setVideoAdapter(VideoLowQualityType type) {
        VloudSDKConfig.setVideoAdapter(type);
    }

    /**
     * 视频硬件编解码
     * 此配置必须在 initGlobals 之前设置才有效
     * @param enabled true打开硬件编解码，false使用软件编解码
     */
    public static void setVideoHwAcceleration(boolean enabled) {
        // Stored in VloudSDKConfig and checked by initGlobals to choose between hardware and
        // software codec factories.
        VloudSDKConfig.setVideoHwAcceleration(enabled);
    }

    /**
     * 销毁所有 VloudClient 并释放全局资源
     */
    public synchronized static void uninitGlobals() {
        if (initialized) {
            LogUtil.i(TAG, "uninitGlobals");
            // Always destroys the head of the list; destroy removes that client each time, so the
            // loop ends once the list is empty.
            while (!clients.isEmpty()) {
                destroy(clients.get(0));
            }
            // Logging is shut down before nativeClose; the audio module, EGL base and beauty
            // manager are left as they are.
            VloudSDKConfig.unInitLog();
            LogUtil.i(TAG, "close native");
            nativeClose();
            initialized = false;
        }
    }

    /**
     * Native counterparts of the static lifecycle: close, create, destroy, init and field trial
     * setup.
     */
    private native static void nativeClose();
    private native static NativeObserverHold nativeCreate(String appId, VloudClientObserver clientObserver);
    private native static void nativeDestroy(VloudClient vloudClient);
    private native static void nativeInit(
            long nativeAudioDeviceModule,
            long nativeAudioEncoderFactory,
            long nativeAudioDecoderFactory,
            VideoEncoderFactory nativeVideoEncoderFactory,
            VideoDecoderFactory nativeVideoDecoderFactory,
            long nativePlaceholder1, long nativePlaceholder2, long nativePlaceholder3,
            long nativePlaceholder4, long nativePlaceholder5
    );
    private native static void nativeInitializeAndroidGlobals();
    private native static void nativeInitializeFieldTrials(String fieldtrails);
    /**
     * Public native hooks that install or remove a JNILogging sink at a given severity.
     */
    public native static void nativeInjectLoggable(JNILogging jni_logging, int severity);
    public native static void nativeDeleteLoggable();


    /**
     * Called by destroy after nativeDestroy; calling dispose directly leaves the client in the
     * list, so uninitGlobals would destroy it again.
     */
    public abstract void dispose();

    /**
     * Per-client operations, implemented by the concrete subclass that create returns.
     */
    public abstract void getUserList(int offset, int numReq);
    public abstract void getMessageList(int offset, int numReq);
    public abstract void releaseRoom();
    public abstract void setObserver(@NonNull VloudClientObserver observer);
    public abstract void setReconnectConfig(VloudConnectConfig vloudConnectConfig);
    public abstract void setComments(String string);
    public abstract void evictUser(String uid);
    public abstract void leaveRoom();
    public abstract void refreshToken(String newToken);
    public abstract void setSystemVolumeType(@NonNull int streamType);
    public abstract void updateRoom(RoomState roomState);
    public abstract void statisticsStatus(boolean selectedSocket, int selectedChannel, int interval);
    public abstract void updateUser(String uid, UpdateUserInfo newInfo);
    public abstract void changeMaster(String uid);
    public abstract void addStream(@NonNull VloudStream newStream);
    public abstract void removeStream(@NonNull VloudStream stream);
    public abstract VloudUser getUser(String uid);
    public abstract void joinRoom(JoinConfig joinConfig, String roomName);
    public abstract void sendMessage(int type, String uid, String msg);
    public abstract void sendCustomMessage(String msg, String service);
    public abstract void dataChannelSendMessage(String s);
    public abstract void reConnect(String roomName, int retryCnt);
    /**
     * Presence operations work on a VloudPresence target, except CreatePresence, which takes a
     * publish flag and a user name.
     */
    public abstract void CreatePresence(boolean pub, String userName);
    public abstract void RequestPresence(@NonNull VloudPresence targetPresence);
    public abstract void GetPresenceInfo(@NonNull VloudPresence targetPresence);
    public abstract void GetPresencePubs(@NonNull VloudPresence targetPresence, long offset, long limit);
    public abstract void PubPresence(@NonNull VloudPresence targetPresence, String pubMsg);
    public abstract void UpdatePresence(@NonNull VloudPresence targetPresence, Boolean pub, String presenceName, String presenceId);
    public abstract void ReleasePresence(@NonNull VloudPresence targetPresence);
    public abstract void AddDevice(VloudDevice newDevice);
}
