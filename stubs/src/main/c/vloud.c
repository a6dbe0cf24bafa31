/*
 * Stand-in for the RTC engine's native library libvloud_so.so (not served): a small engine in C
 * behind the `native` methods of org.jaltavia.webrtc.sdk and of the WebRTC-fork stand-ins. It keeps
 * the engine's state (settings, log sinks, the audio device's settings, rooms, one local user per
 * client, its streams, messages and presences) and answers each call at once, on the caller's
 * thread, through the Java observers as the engine would for one local user. There is no network
 * and no media: a published stream's renderers get frames of its largest configured size.
 * Built by the pom (antrun, gcc) into target/native.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define PKG "org/jaltavia/webrtc/sdk/"
#define STR "Ljava/lang/String;"
#define MAX_INFOS 8
#define MAX_SINKS 8
#define MAX_PUB 8
#define MAX_MSGS 64
#define MAX_PRES 16
#define MAX_PUBS 32
#define MAX_ROOMS 32

enum { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE };
enum { ST_IDLE, ST_PUBLISHING, ST_PUBLISHED, ST_UNPUBLISHED };
enum { CS_NEW, CS_CONNECTING, CS_CONNECTED, CS_DISCONNECTED, CS_FAILED, CS_CLOSED };
/* client states for onClientStateChanged */
enum { CLIENT_IDLE, CLIENT_CONNECTING, CLIENT_CONNECTED };
/* the `failed` kind of onFailed */
enum { F_JOIN, F_ROOM, F_MESSAGE, F_USER };

#define STREAM_FAILED 2817
#define STREAM_WARNING 64769

static pthread_mutex_t lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

/* ---------- small JNI helpers (each does nothing while a Java exception is pending) ---------- */

static int pending(JNIEnv *env) { return (*env)->ExceptionCheck(env); }

static char *dup_str(const char *s) { return s ? strdup(s) : NULL; }

static void set_str(char **dst, const char *s) { free(*dst); *dst = dup_str(s); }

static char *c_str(JNIEnv *env, jstring s) {
    if (!s || pending(env)) return NULL;
    const char *u = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return r;
}

static jstring j_str(JNIEnv *env, const char *s) { return s && !pending(env) ? (*env)->NewStringUTF(env, s) : NULL; }

static jmethodID method(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    (*env)->DeleteLocalRef(env, cls);
    return m;
}

static void call_void(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    if (!obj || pending(env)) return;
    jmethodID m = method(env, obj, name, sig);
    if (!m) return;
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, obj, m, ap);
    va_end(ap);
}

static jobject call_obj(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    if (!obj || pending(env)) return NULL;
    jmethodID m = method(env, obj, name, sig);
    return m ? (*env)->CallObjectMethod(env, obj, m) : NULL;
}

static char *call_str(JNIEnv *env, jobject obj, const char *name) {
    jstring s = call_obj(env, obj, name, "()" STR);
    char *r = c_str(env, s);
    if (s) (*env)->DeleteLocalRef(env, s);
    return r;
}

static int call_int(JNIEnv *env, jobject obj, const char *name) {
    if (!obj || pending(env)) return 0;
    jmethodID m = method(env, obj, name, "()I");
    return m ? (*env)->CallIntMethod(env, obj, m) : 0;
}

static int call_bool(JNIEnv *env, jobject obj, const char *name) {
    if (!obj || pending(env)) return 0;
    jmethodID m = method(env, obj, name, "()Z");
    return m ? (*env)->CallBooleanMethod(env, obj, m) : 0;
}

/* An enum's ordinal, or dflt for null. */
static int ordinal(JNIEnv *env, jobject e, int dflt) {
    return e ? call_int(env, e, "ordinal") : dflt;
}

static jobject new_obj(JNIEnv *env, const char *cls_name, const char *sig, ...) {
    if (pending(env)) return NULL;
    jclass cls = (*env)->FindClass(env, cls_name);
    if (!cls) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", sig);
    jobject r = NULL;
    if (ctor) {
        va_list ap;
        va_start(ap, sig);
        r = (*env)->NewObjectV(env, cls, ctor, ap);
        va_end(ap);
    }
    (*env)->DeleteLocalRef(env, cls);
    return r;
}

/* EnumClass.fromNativeIndex(index) */
static jobject from_index(JNIEnv *env, const char *cls_name, int index) {
    if (pending(env)) return NULL;
    jclass cls = (*env)->FindClass(env, cls_name);
    if (!cls) return NULL;
    char sig[256];
    snprintf(sig, sizeof sig, "(I)L%s;", cls_name);
    jmethodID m = (*env)->GetStaticMethodID(env, cls, "fromNativeIndex", sig);
    jobject r = m ? (*env)->CallStaticObjectMethod(env, cls, m, index) : NULL;
    (*env)->DeleteLocalRef(env, cls);
    return r;
}

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* ---------- logging: the injected loggable, the engine's own (stderr) and the log file ---------- */

static jobject loggable;
static int loggable_severity = LS_INFO;
static int logging_level = LS_WARNING;
static char *log_dir;
static long log_max_bytes;
static int log_file_severity = LS_NONE;
static const char *severity_names[] = {"VERBOSE", "INFO", "WARNING", "ERROR", "NONE"};

static void write_log_file(int sev, const char *tag, const char *msg) {
    char path[1024], old[1040];
    snprintf(path, sizeof path, "%s/vloud.log", log_dir);
    FILE *f = fopen(path, "a");
    if (!f) return;
    fprintf(f, "%lld %s %s: %s\n", now_ms(), severity_names[sev], tag, msg);
    long size = ftell(f);
    fclose(f);
    if (size > log_max_bytes) {
        snprintf(old, sizeof old, "%s.1", path);
        rename(path, old);
    }
}

static void vlog(JNIEnv *env, int sev, const char *tag, const char *fmt, ...) {
    char msg[2048];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    if (loggable) {
        if (sev >= loggable_severity && !pending(env)) {
            jobject level = NULL;
            jclass integer = (*env)->FindClass(env, "java/lang/Integer");
            jmethodID value_of = (*env)->GetStaticMethodID(env, integer, "valueOf", "(I)Ljava/lang/Integer;");
            level = (*env)->CallStaticObjectMethod(env, integer, value_of, sev);
            call_void(env, loggable, "logToInjectable", "(" STR "Ljava/lang/Integer;" STR ")V",
                      j_str(env, msg), level, j_str(env, tag));
        }
    } else if (sev >= logging_level && sev < LS_NONE) {
        fprintf(stderr, "(vloud) %s %s: %s\n", severity_names[sev], tag, msg);
    }
    if (log_dir && sev >= log_file_severity && sev < LS_NONE) write_log_file(sev, tag, msg);
}

/* ---------- the engine's globals ---------- */

typedef struct {
    jobject device; /* the Java JavaAudioDeviceModule: the device line */
    int hw_aec, hw_ns, hw_agc;
    int mic_mute, speaker_mute, mic_volume;
    int recording;
} Adm;

static const char audio_encoders[] = "builtin audio encoders (opus, isac, pcmu, aac)";
static const char audio_decoders[] = "builtin audio decoders (opus, isac, pcmu, aac)";
static Adm *adm;
static char *field_trials;
static int initialized;

typedef struct { char *name; char *master; } Room;
static Room rooms[MAX_ROOMS];

static Room *find_room(const char *name) {
    for (int i = 0; i < MAX_ROOMS; i++)
        if (rooms[i].name && strcmp(rooms[i].name, name) == 0) return &rooms[i];
    return NULL;
}

static Room *add_room(const char *name, const char *master) {
    for (int i = 0; i < MAX_ROOMS; i++)
        if (!rooms[i].name) {
            rooms[i].name = strdup(name);
            rooms[i].master = dup_str(master);
            return &rooms[i];
        }
    return NULL;
}

static void drop_room(Room *r) {
    free(r->name);
    free(r->master);
    r->name = r->master = NULL;
}

/* ---------- streams ---------- */

struct Client;

typedef struct {
    jobject jstream;   /* the Java VloudStreamImp */
    jobject observer;  /* its DefaultVloudStreamObserver */
    jobject audio_process_config; /* a copy of the config's map */
    char *id, *user_id, *audio_codec, *video_codec, *analysis;
    int has_video, has_audio, video_enable, audio_enable;
    int fps, audio_bandwidth, video_bandwidth;
    int widths[MAX_INFOS], heights[MAX_INFOS], bitrates[MAX_INFOS], infos, stream_count;
    int stream_type, video_level, degradation;
    int audio_processing, audio_nack, audio_redundancy;
    float opus_redundancy;
    int video_adapter;
    jobject sinks[MAX_SINKS];
    int nsinks;
    struct Client *client; /* the client that publishes it, or NULL */
} Stream;

static int next_stream = 1;

/* The largest configured size (the infos are sorted by area, ascending). */
static int biggest(const Stream *s) { return s->infos - 1; }

static void stream_event(JNIEnv *env, Stream *s, const char *name, const char *sig, ...) {
    if (!s->observer || pending(env)) return;
    jmethodID m = method(env, s->observer, name, sig);
    if (!m) return;
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, s->observer, m, ap);
    va_end(ap);
}

#define SS "L" PKG "VloudStream;"

static void stream_state(JNIEnv *env, Stream *s, int state) {
    stream_event(env, s, "onStreamStateChange", "(" SS "L" PKG "VloudStreamImp$StreamState;)V", s->jstream,
                 from_index(env, PKG "VloudStreamImp$StreamState", state));
}

static void stream_connection(JNIEnv *env, Stream *s, int state) {
    stream_event(env, s, "onStreamConnectionChange", "(" SS "L" PKG "VloudStreamImp$ConnectionState;)V", s->jstream,
                 from_index(env, PKG "VloudStreamImp$ConnectionState", state));
}

static void deliver_frame(JNIEnv *env, Stream *s, jobject sink) {
    if (!s->client || !s->has_video || !s->video_enable || s->infos == 0 || pending(env)) return;
    int b = biggest(s);
    jobject frame = new_obj(env, "com/baijiayun/VideoFrame", "(IIIJ)V", s->widths[b], s->heights[b], 0,
                            (jlong) now_ms() * 1000000);
    call_void(env, sink, "onFrame", "(Lcom/baijiayun/VideoFrame;)V", frame);
}

static Stream *stream_of(JNIEnv *env, jobject jstream) {
    if (!jstream || pending(env)) return NULL;
    jclass cls = (*env)->FindClass(env, PKG "VloudStreamImp");
    if (!(*env)->IsInstanceOf(env, jstream, cls)) return NULL;
    jfieldID f = (*env)->GetFieldID(env, cls, "nativeStream", "J");
    return (Stream *) (intptr_t) (*env)->GetLongField(env, jstream, f);
}

/* ---------- clients: one local user each ---------- */

typedef struct Client {
    struct Client *next;
    jobject observer; /* the native observer: the Java observer the engine calls */
    char *app_id;
    char *room;       /* the room it is in, or NULL */
    char *uid, *nick, *extend_info, *info, *permission, *token, *comments;
    Stream *published[MAX_PUB];
    int npublished;
    struct { int type; char *from, *to, *text, *service; long long ts; } msgs[MAX_MSGS];
    int nmsgs;
    struct { char *id, *name, *owner; int pub; char *pubs[MAX_PUBS]; int npubs; } pres[MAX_PRES];
    int npres, next_presence;
    int retry_times, volume_type, stats_interval;
} Client;

static Client *clients;

static Client *client_of(JNIEnv *env, jlong handle) {
    for (Client *c = clients; c; c = c->next)
        if ((intptr_t) c == handle) return c;
    vlog(env, LS_WARNING, "VloudClient", "call on a destroyed client ignored");
    return NULL;
}

static int has_perm(Client *c, char letter) { return c->permission && strchr(c->permission, letter); }

static void notify(JNIEnv *env, Client *c, const char *name, const char *sig, ...) {
    if (!c->observer || pending(env)) return;
    jmethodID m = method(env, c->observer, name, sig);
    if (!m) return;
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, c->observer, m, ap);
    va_end(ap);
}

static void failed(JNIEnv *env, Client *c, int kind, const char *room, int code, const char *error) {
    vlog(env, LS_WARNING, "VloudClient", "failed(%d) %d: %s", kind, code, error);
    notify(env, c, "onFailed", "(I" STR "I" STR ")V", kind, j_str(env, room), code, j_str(env, error));
}

static int need_room(JNIEnv *env, Client *c) {
    if (c->room) return 1;
    notify(env, c, "OnRoomError", "(" STR ")V", j_str(env, "not in a room"));
    return 0;
}

static jobject user_obj(JNIEnv *env, Client *c) {
    return new_obj(env, PKG "VloudUser", "(" STR "J)V", j_str(env, c->uid), (jlong) (intptr_t) c);
}

static jobject room_info(JNIEnv *env, Client *c) {
    Room *r = find_room(c->room);
    return new_obj(env, PKG "bean/VloudRoomInfo", "(" STR STR "I" STR ")V", j_str(env, c->room),
                   j_str(env, r ? r->master : NULL), 1, j_str(env, c->comments));
}

static void publish_audio(JNIEnv *env) {
    if (!adm || adm->recording || pending(env)) return;
    jmethodID m = method(env, adm->device, "startRecording", "()Z");
    adm->recording = (*env)->CallBooleanMethod(env, adm->device, m);
    if (!adm->recording) vlog(env, LS_ERROR, "AudioDevice", "recording did not start");
}

static void start_playout(JNIEnv *env, Client *c) {
    if (!adm || pending(env)) return;
    jmethodID m = method(env, adm->device, "startPlayout", "(I)Z");
    if (!(*env)->CallBooleanMethod(env, adm->device, m, c->volume_type))
        vlog(env, LS_ERROR, "AudioDevice", "playout did not start (stream type %d)", c->volume_type);
}

static void unpublish(JNIEnv *env, Client *c, int i) {
    Stream *s = c->published[i];
    notify(env, c, "onStreamUnpublished", "(" SS ")V", s->jstream);
    if (s->has_video) stream_event(env, s, "onVideoTrackRemoved", "(" SS ")V", s->jstream);
    if (s->has_audio) stream_event(env, s, "onAudioTrackRemoved", "(" SS ")V", s->jstream);
    stream_connection(env, s, CS_CLOSED);
    stream_state(env, s, ST_UNPUBLISHED);
    s->client = NULL;
    set_str(&s->user_id, NULL);
    c->published[i] = c->published[--c->npublished];
    vlog(env, LS_INFO, "VloudStream", "stream %s unpublished", s->id);
}

/* Out of the room: its streams unpublished, then disconnected. */
static void leave(JNIEnv *env, Client *c) {
    while (c->npublished > 0) unpublish(env, c, c->npublished - 1);
    set_str(&c->room, NULL);
    if (adm) adm->recording = 0;
    notify(env, c, "onClientStateChanged", "(I" STR ")V", CLIENT_IDLE, j_str(env, "left"));
    notify(env, c, "onDisConnect", "()V");
}

/* ============================== JNI: the library and the globals ============================== */

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) { return JNI_VERSION_1_6; }

#define FN(cls, name) JNICALL Java_org_jaltavia_webrtc_sdk_##cls##_##name

JNIEXPORT void FN(VloudClient, nativeInitializeAndroidGlobals)(JNIEnv *env, jclass cls) {
    vlog(env, LS_INFO, "VloudEngine", "android globals ready");
}

JNIEXPORT void FN(VloudClient, nativeInitializeFieldTrials)(JNIEnv *env, jclass cls, jstring trials) {
    pthread_mutex_lock(&lock);
    free(field_trials);
    field_trials = c_str(env, trials);
    vlog(env, LS_INFO, "VloudEngine", "field trials: %s", field_trials ? field_trials : "");
    pthread_mutex_unlock(&lock);
}

static char *describe(JNIEnv *env, jobject obj) {
    return obj ? call_str(env, obj, "toString") : strdup("none");
}

JNIEXPORT void FN(VloudClient, nativeInit)(JNIEnv *env, jclass cls, jlong adm_handle, jlong audio_encoder,
                                           jlong audio_decoder, jobject video_encoder, jobject video_decoder,
                                           jlong p1, jlong p2, jlong p3, jlong p4, jlong p5) {
    pthread_mutex_lock(&lock);
    adm = (Adm *) (intptr_t) adm_handle;
    initialized = 1;
    char *enc = describe(env, video_encoder), *dec = describe(env, video_decoder);
    vlog(env, LS_INFO, "VloudEngine", "init: audio device (hw aec %d, hw ns %d, hw agc %d), %s, %s, video encoders %s, "
         "video decoders %s", adm ? adm->hw_aec : 0, adm ? adm->hw_ns : 0, adm ? adm->hw_agc : 0,
         (const char *) (intptr_t) audio_encoder, (const char *) (intptr_t) audio_decoder, enc, dec);
    free(enc);
    free(dec);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void FN(VloudClient, nativeClose)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    initialized = 0;
    adm = NULL;
    vlog(env, LS_INFO, "VloudEngine", "closed");
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void FN(VloudClient, nativeInjectLoggable)(JNIEnv *env, jclass cls, jobject logging, jint severity) {
    pthread_mutex_lock(&lock);
    if (loggable) (*env)->DeleteGlobalRef(env, loggable);
    loggable = (*env)->NewGlobalRef(env, logging);
    loggable_severity = severity;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void FN(VloudClient, nativeDeleteLoggable)(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    if (loggable) (*env)->DeleteGlobalRef(env, loggable);
    loggable = NULL;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void FN(VloudSDKConfig, nativeSetLoggingLevel)(JNIEnv *env, jclass cls, jint severity) {
    logging_level = severity;
}

JNIEXPORT void FN(VloudSDKConfig, nativeSetLogFile)(JNIEnv *env, jclass cls, jstring dir, jint size_mb, jint severity) {
    pthread_mutex_lock(&lock);
    free(log_dir);
    log_dir = c_str(env, dir);
    log_max_bytes = (size_mb > 0 ? size_mb : 1) * 1024L * 1024L;
    log_file_severity = severity;
    if (log_dir) mkdir(log_dir, 0755);
    if (log_dir) vlog(env, LS_INFO, "VloudEngine", "logging to %s/vloud.log (%d MB)", log_dir, size_mb);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL Java_com_baijiayun_BuiltinAudioEncoderFactoryFactory_nativeCreateBuiltinAudioEncoderFactory(
        JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) audio_encoders;
}

JNIEXPORT jlong JNICALL Java_com_baijiayun_BuiltinAudioDecoderFactoryFactory_nativeCreateBuiltinAudioDecoderFactory(
        JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) audio_decoders;
}

/* ============================== JNI: the audio device module ============================== */

#define ADM_FN(name) JNICALL Java_com_baijiayun_audio_JavaAudioDeviceModule_##name

JNIEXPORT jlong ADM_FN(nativeCreateAudioDeviceModule)(JNIEnv *env, jclass cls, jobject device, jboolean aec,
                                                      jboolean ns, jboolean agc) {
    Adm *a = calloc(1, sizeof *a);
    a->device = (*env)->NewGlobalRef(env, device);
    a->hw_aec = aec;
    a->hw_ns = ns;
    a->hw_agc = agc;
    a->mic_volume = 255;
    return (jlong) (intptr_t) a;
}

/* A published stream's audio state follows the microphone. */
static void mic_state_changed(JNIEnv *env) {
    for (Client *c = clients; c; c = c->next)
        for (int i = 0; i < c->npublished; i++) {
            Stream *s = c->published[i];
            if (s->has_audio)
                stream_event(env, s, "onStreamAVStateChange", "(" SS "ZZ)V", s->jstream,
                             (jboolean) (s->has_video && s->video_enable), (jboolean) (s->audio_enable && !adm->mic_mute));
        }
}

JNIEXPORT void ADM_FN(nativeSetSpeakerMute)(JNIEnv *env, jclass cls, jlong h, jboolean mute) {
    Adm *a = (Adm *) (intptr_t) h;
    a->speaker_mute = mute;
    vlog(env, LS_INFO, "AudioDevice", "speaker %s", mute ? "muted" : "on");
}

JNIEXPORT void ADM_FN(nativeSetMicrophoneMute)(JNIEnv *env, jclass cls, jlong h, jboolean mute) {
    pthread_mutex_lock(&lock);
    Adm *a = (Adm *) (intptr_t) h;
    int changed = a->mic_mute != mute;
    a->mic_mute = mute;
    vlog(env, LS_INFO, "AudioDevice", "microphone %s", mute ? "muted" : "on");
    if (changed && a == adm) mic_state_changed(env);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint ADM_FN(nativeGetMicrophoneVolume)(JNIEnv *env, jclass cls, jlong h) {
    return ((Adm *) (intptr_t) h)->mic_volume;
}

/* The device's volume range is 0..255. */
JNIEXPORT void ADM_FN(nativeSetMicrophoneVolume)(JNIEnv *env, jclass cls, jlong h, jint volume) {
    Adm *a = (Adm *) (intptr_t) h;
    a->mic_volume = volume < 0 ? 0 : volume > 255 ? 255 : volume;
    vlog(env, LS_INFO, "AudioDevice", "microphone volume %d", a->mic_volume);
}

/* ============================== JNI: streams ============================== */

#define ST_FN(name) JNICALL Java_org_jaltavia_webrtc_sdk_VloudStreamImp_##name
#define CFG PKG "bean/VloudStreamConfig"

static float sdk_float(JNIEnv *env, const char *name) {
    jclass cls = (*env)->FindClass(env, PKG "VloudSDKConfig");
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, "()F");
    return (*env)->CallStaticFloatMethod(env, cls, m);
}

static int sdk_int(JNIEnv *env, const char *name) {
    jclass cls = (*env)->FindClass(env, PKG "VloudSDKConfig");
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, "()I");
    return (*env)->CallStaticIntMethod(env, cls, m);
}

/* The engine reads the publish config through its getters. */
JNIEXPORT jlong ST_FN(nativeCreate)(JNIEnv *env, jclass cls, jobject jstream, jobject config, jobject observer) {
    pthread_mutex_lock(&lock);
    Stream *s = calloc(1, sizeof *s);
    s->jstream = (*env)->NewGlobalRef(env, jstream);
    s->observer = (*env)->NewGlobalRef(env, observer);
    s->id = call_str(env, config, "getStreamId");
    if (!s->id || !*s->id) {
        char id[32];
        snprintf(id, sizeof id, "stream-%d", next_stream++);
        set_str(&s->id, id);
    }
    s->has_video = call_bool(env, config, "getHasVideo");
    s->has_audio = call_bool(env, config, "getHasAudio");
    s->video_enable = call_bool(env, config, "getVideoEnable");
    s->audio_enable = call_bool(env, config, "getAudioEnable");
    s->audio_codec = call_str(env, config, "getAudioCodec");
    s->video_codec = call_str(env, config, "getVideoCodec");
    s->analysis = call_str(env, config, "getAnalysis");
    s->fps = call_int(env, config, "getFps");
    s->audio_bandwidth = call_int(env, config, "getAudioBandWidth");
    s->video_bandwidth = call_int(env, config, "getVideoBandWidth");
    s->stream_count = call_int(env, config, "getVideoStreamCount");
    s->audio_processing = call_bool(env, config, "getAudioProcessing");
    s->audio_nack = call_bool(env, config, "getAudioNack");
    s->audio_redundancy = call_bool(env, config, "getAudioRedundancy");
    s->stream_type = ordinal(env, call_obj(env, config, "getVideoStreamType", "()L" CFG "$VideoStreamType;"), 1);
    s->video_level = ordinal(env, call_obj(env, config, "getVideoLevel", "()L" CFG "$VideoLevel;"), 4);
    s->degradation = ordinal(env, call_obj(env, config, "getDegradationPreference",
                                           "()L" CFG "$VloudDegradationPreference;"), 1);
    jobject infos = call_obj(env, config, "getVideoInfos", "()Ljava/util/ArrayList;");
    int n = infos ? call_int(env, infos, "size") : 0;
    jmethodID get = infos ? method(env, infos, "get", "(I)Ljava/lang/Object;") : NULL;
    for (int i = 0; i < n && s->infos < MAX_INFOS && !pending(env); i++) {
        jobject info = (*env)->CallObjectMethod(env, infos, get, i);
        s->widths[s->infos] = call_int(env, info, "getWidth");
        s->heights[s->infos] = call_int(env, info, "getHeight");
        s->bitrates[s->infos++] = call_int(env, info, "getBitrate");
    }
    jobject apc = call_obj(env, config, "getAudioProcessConfig", "()Ljava/util/Map;");
    if (apc) s->audio_process_config = (*env)->NewGlobalRef(env, new_obj(env, "java/util/HashMap", "(Ljava/util/Map;)V", apc));
    pthread_mutex_unlock(&lock);
    if (pending(env)) return 0;
    return (jlong) (intptr_t) s;
}

JNIEXPORT jstring ST_FN(nativeGetUserId)(JNIEnv *env, jclass cls, jlong h) {
    return j_str(env, ((Stream *) (intptr_t) h)->user_id);
}

JNIEXPORT jstring ST_FN(nativeGetStreamId)(JNIEnv *env, jclass cls, jlong h) {
    return j_str(env, ((Stream *) (intptr_t) h)->id);
}

/* The config as the engine holds it, built through the config's native constructor. */
JNIEXPORT jobject ST_FN(nativeGetConfig)(JNIEnv *env, jclass cls, jlong h) {
    Stream *s = (Stream *) (intptr_t) h;
    jclass info_cls = (*env)->FindClass(env, CFG "$VideoInfo");
    jobjectArray infos = (*env)->NewObjectArray(env, s->infos, info_cls, NULL);
    for (int i = 0; i < s->infos; i++)
        (*env)->SetObjectArrayElement(env, infos, i, new_obj(env, CFG "$VideoInfo", "(III)V", s->widths[i],
                                                             s->heights[i], s->bitrates[i]));
    jobject apc = s->audio_process_config
                  ? new_obj(env, "java/util/HashMap", "(Ljava/util/Map;)V", s->audio_process_config)
                  : new_obj(env, "java/util/HashMap", "()V");
    return new_obj(env, CFG, "(" STR "ZZZZ" STR STR "III[L" CFG "$VideoInfo;IL" CFG "$VideoStreamType;ZZZL" CFG
                   "$VideoLevel;" STR "Ljava/util/Map;L" CFG "$VloudDegradationPreference;)V",
                   j_str(env, s->id), (jboolean) s->has_video, (jboolean) s->has_audio, (jboolean) s->video_enable,
                   (jboolean) s->audio_enable, j_str(env, s->audio_codec), j_str(env, s->video_codec), s->fps,
                   s->audio_bandwidth, s->video_bandwidth, infos, s->stream_count,
                   from_index(env, CFG "$VideoStreamType", s->stream_type), (jboolean) s->audio_processing,
                   (jboolean) s->audio_nack, (jboolean) s->audio_redundancy,
                   from_index(env, CFG "$VideoLevel", s->video_level), j_str(env, s->analysis), apc,
                   from_index(env, CFG "$VloudDegradationPreference", s->degradation));
}

JNIEXPORT void ST_FN(nativeAddRender)(JNIEnv *env, jclass cls, jlong h, jobject sink) {
    pthread_mutex_lock(&lock);
    Stream *s = (Stream *) (intptr_t) h;
    int known = 0;
    for (int i = 0; i < s->nsinks; i++) known |= (*env)->IsSameObject(env, s->sinks[i], sink);
    if (sink && !known && s->nsinks < MAX_SINKS) {
        s->sinks[s->nsinks++] = (*env)->NewGlobalRef(env, sink);
        deliver_frame(env, s, sink);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void ST_FN(nativeRemoveRender)(JNIEnv *env, jclass cls, jlong h, jobject sink) {
    pthread_mutex_lock(&lock);
    Stream *s = (Stream *) (intptr_t) h;
    for (int i = 0; i < s->nsinks; i++)
        if ((*env)->IsSameObject(env, s->sinks[i], sink)) {
            (*env)->DeleteGlobalRef(env, s->sinks[i]);
            s->sinks[i--] = s->sinks[--s->nsinks];
        }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void ST_FN(nativeRelease)(JNIEnv *env, jclass cls, jlong h) {
    pthread_mutex_lock(&lock);
    Stream *s = (Stream *) (intptr_t) h;
    if (s->client) {
        Client *c = s->client;
        for (int i = 0; i < c->npublished; i++)
            if (c->published[i] == s) unpublish(env, c, i);
    }
    for (int i = 0; i < s->nsinks; i++) (*env)->DeleteGlobalRef(env, s->sinks[i]);
    (*env)->DeleteGlobalRef(env, s->jstream);
    (*env)->DeleteGlobalRef(env, s->observer);
    if (s->audio_process_config) (*env)->DeleteGlobalRef(env, s->audio_process_config);
    free(s->id); free(s->user_id); free(s->audio_codec); free(s->video_codec); free(s->analysis);
    free(s);
    pthread_mutex_unlock(&lock);
}

/* ============================== JNI: users ============================== */

static Client *user_client(JNIEnv *env, jlong h) {
    for (Client *c = clients; c; c = c->next)
        if ((intptr_t) c == h && c->room) return c;
    return NULL;
}

JNIEXPORT jobject FN(VloudUser, nativeGetInfo)(JNIEnv *env, jobject self, jlong h) {
    pthread_mutex_lock(&lock);
    Client *c = user_client(env, h);
    jobject r = c ? new_obj(env, PKG "VloudUser$UserInfo", "(" STR STR STR STR ")V", j_str(env, c->nick),
                            j_str(env, c->extend_info), j_str(env, c->info), j_str(env, c->permission)) : NULL;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jobjectArray FN(VloudUser, nativeGetStreams)(JNIEnv *env, jobject self, jlong h) {
    pthread_mutex_lock(&lock);
    Client *c = user_client(env, h);
    int n = c ? c->npublished : 0;
    jclass cls = (*env)->FindClass(env, PKG "VloudStream");
    jobjectArray r = (*env)->NewObjectArray(env, n, cls, NULL);
    for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, r, i, c->published[i]->jstream);
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jobject FN(VloudUser, nativeGetStreamById)(JNIEnv *env, jobject self, jlong h, jstring id) {
    pthread_mutex_lock(&lock);
    Client *c = user_client(env, h);
    char *want = c_str(env, id);
    jobject r = NULL;
    for (int i = 0; c && want && i < c->npublished; i++)
        if (strcmp(c->published[i]->id, want) == 0) r = (*env)->NewLocalRef(env, c->published[i]->jstream);
    free(want);
    pthread_mutex_unlock(&lock);
    return r;
}

/* ============================== JNI: clients ============================== */

JNIEXPORT jobject FN(VloudClient, nativeCreate)(JNIEnv *env, jclass cls, jstring app_id, jobject observer) {
    pthread_mutex_lock(&lock);
    Client *c = calloc(1, sizeof *c);
    c->app_id = c_str(env, app_id);
    c->observer = (*env)->NewGlobalRef(env, observer);
    c->volume_type = 0; /* AudioManager.STREAM_VOICE_CALL */
    c->next = clients;
    clients = c;
    vlog(env, LS_INFO, "VloudClient", "client created for app %s", c->app_id ? c->app_id : "");
    /* the native observer (the client's observer reference), then the client */
    jclass long_cls = (*env)->FindClass(env, "java/lang/Long");
    jmethodID value_of = (*env)->GetStaticMethodID(env, long_cls, "valueOf", "(J)Ljava/lang/Long;");
    jobjectArray handles = (*env)->NewObjectArray(env, 2, long_cls, NULL);
    (*env)->SetObjectArrayElement(env, handles, 0, (*env)->CallStaticObjectMethod(env, long_cls, value_of,
                                                                                   (jlong) (intptr_t) &c->observer));
    (*env)->SetObjectArrayElement(env, handles, 1, (*env)->CallStaticObjectMethod(env, long_cls, value_of,
                                                                                   (jlong) (intptr_t) c));
    jobject hold = new_obj(env, PKG "NativeObserverHold", "([Ljava/lang/Long;)V", handles);
    pthread_mutex_unlock(&lock);
    return hold;
}

static void free_client(JNIEnv *env, Client *c) {
    for (int i = 0; i < c->npublished; i++) {
        c->published[i]->client = NULL;
        set_str(&c->published[i]->user_id, NULL);
    }
    for (int i = 0; i < c->nmsgs; i++) {
        free(c->msgs[i].from); free(c->msgs[i].to); free(c->msgs[i].text); free(c->msgs[i].service);
    }
    for (int i = 0; i < c->npres; i++) {
        free(c->pres[i].id); free(c->pres[i].name); free(c->pres[i].owner);
        for (int j = 0; j < c->pres[i].npubs; j++) free(c->pres[i].pubs[j]);
    }
    (*env)->DeleteGlobalRef(env, c->observer);
    free(c->app_id); free(c->room); free(c->uid); free(c->nick); free(c->extend_info); free(c->info);
    free(c->permission); free(c->token); free(c->comments);
    free(c);
}

JNIEXPORT void FN(VloudClient, nativeDestroy)(JNIEnv *env, jclass cls, jobject client) {
    pthread_mutex_lock(&lock);
    jclass imp = (*env)->GetObjectClass(env, client);
    jlong h = (*env)->GetLongField(env, client, (*env)->GetFieldID(env, imp, "nativeClient", "J"));
    for (Client **p = &clients; *p; p = &(*p)->next)
        if ((intptr_t) *p == h) {
            Client *c = *p;
            *p = c->next;
            vlog(env, LS_INFO, "VloudClient", "client destroyed");
            free_client(env, c);
            break;
        }
    pthread_mutex_unlock(&lock);
}

#define CL_FN(name) JNICALL Java_org_jaltavia_webrtc_sdk_VloudClientImp_##name
#define LOCKED_CLIENT(h) pthread_mutex_lock(&lock); Client *c = client_of(env, h); if (c)
#define UNLOCK pthread_mutex_unlock(&lock)

JNIEXPORT void CL_FN(nativeSetObserver)(JNIEnv *env, jclass cls, jlong h, jobject observer) {
    LOCKED_CLIENT(h) {
        (*env)->DeleteGlobalRef(env, c->observer);
        c->observer = (*env)->NewGlobalRef(env, observer);
    }
    UNLOCK;
}

/* Joins (creating the room unless create is false); the creator owns and manages the room. */
JNIEXPORT void CL_FN(nativeJoinRoom)(JNIEnv *env, jclass cls, jlong h, jobject config, jstring room_name) {
    LOCKED_CLIENT(h) {
        char *room = c_str(env, room_name);
        char *uid = call_str(env, config, "getUserId");
        jobject create = call_obj(env, config, "isCreate", "()Ljava/lang/Boolean;");
        int may_create = !create || call_bool(env, create, "booleanValue");
        Room *r = room ? find_room(room) : NULL;
        if (c->room) {
            failed(env, c, F_JOIN, room, 409, "already in a room");
        } else if (!room || !*room || !uid || !*uid) {
            failed(env, c, F_JOIN, room, 400, "a room name and a user id are needed");
        } else if (!r && !may_create) {
            failed(env, c, F_JOIN, room, 404, "no such room");
        } else {
            int creator = !r;
            if (creator) r = add_room(room, uid);
            set_str(&c->room, room);
            set_str(&c->uid, uid);
            free(c->nick); c->nick = call_str(env, config, "getNickName");
            free(c->extend_info); c->extend_info = call_str(env, config, "getExtendInfo");
            free(c->info); c->info = call_str(env, config, "getCustomInfo");
            free(c->token); c->token = call_str(env, config, "getCustomToken");
            set_str(&c->permission, creator ? "AMOPRSVW" : "APRSVW");
            vlog(env, LS_INFO, "VloudClient", "join %s as %s (%s), platform %s, retry %d x %d ms", room, uid,
                 creator ? "creator" : "member", "android", call_int(env, config, "getRetryTimes"),
                 call_int(env, config, "getRetryInterval"));
            notify(env, c, "onClientStateChanged", "(I" STR ")V", CLIENT_CONNECTING, j_str(env, "connecting"));
            notify(env, c, "onConnect", "()V");
            notify(env, c, "onClientStateChanged", "(I" STR ")V", CLIENT_CONNECTED, j_str(env, "connected"));
            notify(env, c, "onRoomJoined", "(" STR "L" PKG "bean/VloudRoomInfo;)V", j_str(env, room), room_info(env, c));
            start_playout(env, c);
            notify(env, c, "onRoomSynced", "(" STR "L" PKG "bean/VloudRoomInfo;)V", j_str(env, room), room_info(env, c));
        }
        free(room);
        free(uid);
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeLeaveRoom)(JNIEnv *env, jclass cls, jlong h) {
    LOCKED_CLIENT(h) {
        if (c->room) leave(env, c);
    }
    UNLOCK;
}

/* Closes the room for good: only its owner may. */
JNIEXPORT void CL_FN(nativeReleaseRoom)(JNIEnv *env, jclass cls, jlong h) {
    LOCKED_CLIENT(h) {
        if (need_room(env, c)) {
            if (!has_perm(c, 'O')) {
                failed(env, c, F_ROOM, c->room, 403, "only the owner may release the room");
            } else {
                Room *r = find_room(c->room);
                if (r) drop_room(r);
                notify(env, c, "onRoomClosed", "(" STR ")V", j_str(env, c->room));
                leave(env, c);
            }
        }
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeGetUserList)(JNIEnv *env, jclass cls, jlong h, jint offset, jint num) {
    LOCKED_CLIENT(h) {
        if (need_room(env, c)) {
            int n = offset == 0 && num > 0 ? 1 : 0;
            jclass user_cls = (*env)->FindClass(env, PKG "VloudUser");
            jobjectArray users = (*env)->NewObjectArray(env, n, user_cls, NULL);
            if (n) (*env)->SetObjectArrayElement(env, users, 0, user_obj(env, c));
            int page = num > 0 ? offset / num : 0;
            jstring room = j_str(env, c->room);
            notify(env, c, "onUserList", "(" STR "[L" PKG "VloudUser;III)V", room, users, 1, page, num);
            notify(env, c, "onUserList", "(" STR "L" PKG "VloudClientImp$UsersPageInfo;)V", room,
                   new_obj(env, PKG "VloudClientImp$UsersPageInfo", "([L" PKG "VloudUser;III)V", users, 1, page, num));
        }
    }
    UNLOCK;
}

static jobject message_obj(JNIEnv *env, Client *c, int i) {
    return new_obj(env, PKG "VloudClientImp$MessageInfo", "(I" STR STR STR STR "J)V", c->msgs[i].type,
                   j_str(env, c->msgs[i].from), j_str(env, c->msgs[i].to), j_str(env, c->msgs[i].text),
                   j_str(env, c->msgs[i].service), (jlong) c->msgs[i].ts);
}

static int store_message(Client *c, int type, const char *to, const char *text, const char *service) {
    if (c->nmsgs == MAX_MSGS) { /* the oldest goes */
        free(c->msgs[0].from); free(c->msgs[0].to); free(c->msgs[0].text); free(c->msgs[0].service);
        memmove(&c->msgs[0], &c->msgs[1], sizeof c->msgs[0] * (MAX_MSGS - 1));
        c->nmsgs--;
    }
    int i = c->nmsgs++;
    c->msgs[i].type = type;
    c->msgs[i].from = strdup(c->uid);
    c->msgs[i].to = strdup(to ? to : "");
    c->msgs[i].text = strdup(text ? text : "");
    c->msgs[i].service = dup_str(service);
    c->msgs[i].ts = now_ms();
    return i;
}

JNIEXPORT void CL_FN(nativeGetMessageList)(JNIEnv *env, jclass cls, jlong h, jint offset, jint num) {
    LOCKED_CLIENT(h) {
        if (need_room(env, c)) {
            int from = offset < 0 ? 0 : offset > c->nmsgs ? c->nmsgs : offset;
            int to = num < 0 ? from : from + num > c->nmsgs ? c->nmsgs : from + num;
            jclass msg_cls = (*env)->FindClass(env, PKG "VloudClientImp$MessageInfo");
            jobjectArray list = (*env)->NewObjectArray(env, to - from, msg_cls, NULL);
            for (int i = from; i < to; i++) (*env)->SetObjectArrayElement(env, list, i - from, message_obj(env, c, i));
            notify(env, c, "onMessageList", "(" STR "L" PKG "VloudClientImp$MessageListInfo;)V", j_str(env, c->room),
                   new_obj(env, PKG "VloudClientImp$MessageListInfo", "([L" PKG "VloudClientImp$MessageInfo;II)V",
                           list, c->nmsgs, from));
        }
    }
    UNLOCK;
}

/* To everyone (no user id) or to a user in the room: here only the local user receives it. */
JNIEXPORT void CL_FN(nativeSendMessage)(JNIEnv *env, jclass cls, jlong h, jint type, jstring to_uid, jstring msg) {
    LOCKED_CLIENT(h) {
        char *to = c_str(env, to_uid), *text = c_str(env, msg);
        if (need_room(env, c)) {
            if (to && *to && strcmp(to, c->uid) != 0) {
                failed(env, c, F_MESSAGE, c->room, 404, "no such user in the room");
            } else {
                int i = store_message(c, type, to, text, NULL);
                notify(env, c, "onMessage", "(" STR "L" PKG "VloudClientImp$MessageInfo;)V", j_str(env, c->room),
                       message_obj(env, c, i));
                notify(env, c, "onMessage", "(" STR "L" PKG "VloudUser;" STR ")V", j_str(env, c->uid), user_obj(env, c),
                       j_str(env, c->msgs[i].text));
            }
        }
        free(to);
        free(text);
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeSendCustomMessage)(JNIEnv *env, jclass cls, jlong h, jstring msg, jstring service) {
    LOCKED_CLIENT(h) {
        if (need_room(env, c)) {
            char *text = c_str(env, msg), *svc = c_str(env, service);
            jobject info = new_obj(env, PKG "VloudClientImp$MessageInfo", "(I" STR STR STR STR "J)V", -1,
                                   j_str(env, c->uid), j_str(env, ""), j_str(env, text ? text : ""), j_str(env, svc),
                                   (jlong) now_ms());
            notify(env, c, "onCustomMessage", "(" STR "L" PKG "VloudClientImp$MessageInfo;)V", j_str(env, c->room), info);
            free(text);
            free(svc);
        }
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeDataChannelSendMessage)(JNIEnv *env, jclass cls, jlong h, jstring msg) {
    LOCKED_CLIENT(h) {
        if (need_room(env, c)) {
            if (c->npublished == 0) {
                notify(env, c, "OnStreamError", "(" STR ")V", j_str(env, "no data channel: nothing is published"));
            } else {
                char *text = c_str(env, msg);
                vlog(env, LS_INFO, "VloudClient", "data channel: %zu bytes sent", text ? strlen(text) : 0);
                free(text);
            }
        }
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeReConnect)(JNIEnv *env, jclass cls, jlong h, jstring room_name, jint retry) {
    LOCKED_CLIENT(h) {
        char *room = c_str(env, room_name);
        if (!c->room || !room || strcmp(room, c->room) != 0 || (c->retry_times > 0 && retry > c->retry_times)) {
            notify(env, c, "onReConnectFailed", "()V");
        } else {
            notify(env, c, "onReConnect", "()V");
            notify(env, c, "onUserRejoined", "(" STR "L" PKG "VloudClientImp$UserRejoinedInfo;)V", j_str(env, room),
                   new_obj(env, PKG "VloudClientImp$UserRejoinedInfo", "(L" PKG "VloudUser;I)V", user_obj(env, c), retry));
        }
        free(room);
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeSetReconnectConfig)(JNIEnv *env, jclass cls, jlong h, jobject config) {
    LOCKED_CLIENT(h) {
        c->retry_times = call_int(env, config, "getRetryTimes");
        vlog(env, LS_INFO, "VloudClient", "reconnect: %d times, every %d ms", c->retry_times,
             call_int(env, config, "getRetryIntervalMs"));
    }
    UNLOCK;
}

/* Only a manager may evict; the local user evicted is out of the room. */
JNIEXPORT void CL_FN(nativeEvictUser)(JNIEnv *env, jclass cls, jlong h, jstring uid) {
    LOCKED_CLIENT(h) {
        char *who = c_str(env, uid);
        if (need_room(env, c)) {
            if (!has_perm(c, 'M')) {
                failed(env, c, F_USER, c->room, 403, "no manage permission");
            } else if (!who || strcmp(who, c->uid) != 0) {
                failed(env, c, F_USER, c->room, 404, "no such user in the room");
            } else {
                notify(env, c, "onEvicted", "(" STR "L" PKG "VloudUser;)V", j_str(env, c->room), user_obj(env, c));
                leave(env, c);
            }
        }
        free(who);
    }
    UNLOCK;
}

/* An empty token is an expired one. */
JNIEXPORT void CL_FN(nativeRefreshToken)(JNIEnv *env, jclass cls, jlong h, jstring token) {
    LOCKED_CLIENT(h) {
        if (need_room(env, c)) {
            char *t = c_str(env, token);
            if (!t || !*t) {
                notify(env, c, "onTokenExpire", "(" STR ")V", j_str(env, c->room));
                free(t);
            } else {
                free(c->token);
                c->token = t;
                vlog(env, LS_INFO, "VloudClient", "token refreshed");
            }
        }
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeSetSystemVolumeType)(JNIEnv *env, jclass cls, jlong h, jint type) {
    LOCKED_CLIENT(h) {
        c->volume_type = type;
        if (c->room) start_playout(env, c);
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeUpdateRoom)(JNIEnv *env, jclass cls, jlong h, jobject state) {
    LOCKED_CLIENT(h) {
        if (need_room(env, c) && state) {
            char *md5 = call_str(env, state, "getMd5Str"), *cmus = call_str(env, state, "getHcMainCmus");
            int a = call_bool(env, state, "getHasAudio"), v = call_bool(env, state, "getHasVideo"),
                h264 = call_bool(env, state, "getHasH264");
            jstring room = j_str(env, c->room);
            notify(env, c, "onUpdateStats", "(" STR STR STR "ZZZ)V", room, j_str(env, md5), j_str(env, cmus),
                   (jboolean) a, (jboolean) v, (jboolean) h264);
            notify(env, c, "onUpdateStats", "(" STR "L" PKG "bean/RoomState;)V", room,
                   new_obj(env, PKG "bean/RoomState", "(" STR STR "ZZZ)V", j_str(env, md5), j_str(env, cmus),
                           (jboolean) a, (jboolean) v, (jboolean) h264));
            free(md5);
            free(cmus);
        }
    }
    UNLOCK;
}

/* A report for each published stream now; an interval of 0 or less stops the reports. */
JNIEXPORT void CL_FN(nativeStatisticsStatus)(JNIEnv *env, jclass cls, jlong h, jboolean socket, jint channel, jint interval) {
    LOCKED_CLIENT(h) {
        c->stats_interval = interval;
        for (int i = 0; interval > 0 && i < c->npublished; i++) {
            Stream *s = c->published[i];
            int b = s->infos ? biggest(s) : -1;
            jobject report = new_obj(env, PKG "stats/VloudStatsReport", "(" STR "JIIIII)V", j_str(env, s->id),
                                     (jlong) now_ms(), b < 0 ? 0 : s->widths[b], b < 0 ? 0 : s->heights[b], s->fps,
                                     s->video_bandwidth, s->has_audio && !(adm && adm->mic_mute) ? s->audio_bandwidth : 0);
            stream_event(env, s, "onStreamReport", "(" SS "L" PKG "stats/VloudStatsReport;)V", s->jstream, report);
        }
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeSetComments)(JNIEnv *env, jclass cls, jlong h, jstring comments) {
    LOCKED_CLIENT(h) {
        free(c->comments);
        c->comments = c_str(env, comments);
        if (c->room)
            notify(env, c, "onRoomSynced", "(" STR "L" PKG "bean/VloudRoomInfo;)V", j_str(env, c->room), room_info(env, c));
    }
    UNLOCK;
}

/* A null field stays; changing permissions takes the manage permission. */
JNIEXPORT void CL_FN(nativeUpdateUser)(JNIEnv *env, jclass cls, jlong h, jstring uid, jobject info) {
    LOCKED_CLIENT(h) {
        char *who = c_str(env, uid);
        char *nick = call_str(env, info, "getNickName"), *ext = call_str(env, info, "getExtendInfo"),
             *inf = call_str(env, info, "getInfo"), *perm = call_str(env, info, "getPermission");
        if (need_room(env, c)) {
            if (!who || strcmp(who, c->uid) != 0) {
                failed(env, c, F_USER, c->room, 404, "no such user in the room");
            } else if (perm && !has_perm(c, 'M')) {
                failed(env, c, F_USER, c->room, 403, "no manage permission");
            } else {
                if (nick) set_str(&c->nick, nick);
                if (ext) set_str(&c->extend_info, ext);
                if (inf) set_str(&c->info, inf);
                if (perm) set_str(&c->permission, perm);
                notify(env, c, "onUpdateUser", "(" STR "L" PKG "VloudUser;L" PKG "bean/UpdateUserInfo;)V",
                       j_str(env, c->room), user_obj(env, c), info);
            }
        }
        free(who); free(nick); free(ext); free(inf); free(perm);
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeChangeMaster)(JNIEnv *env, jclass cls, jlong h, jstring uid) {
    LOCKED_CLIENT(h) {
        char *who = c_str(env, uid);
        if (need_room(env, c)) {
            Room *r = find_room(c->room);
            if (!who || strcmp(who, c->uid) != 0) {
                failed(env, c, F_ROOM, c->room, 404, "no such user in the room");
            } else {
                if (r) set_str(&r->master, who);
                notify(env, c, "onChangeMaster", "(" STR STR ")V", j_str(env, c->room), j_str(env, who));
            }
        }
        free(who);
    }
    UNLOCK;
}

/* Publishes a local stream: it takes the publish permission. */
JNIEXPORT void CL_FN(nativeAddStream)(JNIEnv *env, jclass cls, jlong h, jobject jstream) {
    LOCKED_CLIENT(h) {
        Stream *s = stream_of(env, jstream);
        if (!s) {
            notify(env, c, "OnStreamError", "(" STR ")V", j_str(env, "not a stream of the engine"));
        } else if (s->client) {
            vlog(env, LS_WARNING, "VloudStream", "stream %s is already published", s->id);
        } else if (!c->room || !has_perm(c, 'P') || c->npublished == MAX_PUB) {
            stream_event(env, s, "onStreamFailed", "(" SS "I" STR ")V", jstream, STREAM_FAILED,
                         j_str(env, !c->room ? "not in a room" : !has_perm(c, 'P') ? "no publish permission" : "too many streams"));
        } else {
            s->client = c;
            set_str(&s->user_id, c->uid);
            s->opus_redundancy = sdk_float(env, "getOpusEncodeRedundancy");
            s->video_adapter = sdk_int(env, "getVideoAdapter");
            c->published[c->npublished++] = s;
            char sizes[256] = "";
            for (int i = 0; i < s->infos; i++)
                snprintf(sizes + strlen(sizes), sizeof sizes - strlen(sizes), "[%dx%d@%d]", s->widths[i], s->heights[i],
                         s->bitrates[i]);
            char *apc = describe(env, s->audio_process_config);
            vlog(env, LS_INFO, "VloudStream", "publish %s: video %s %s %d kbps %d fps (adapter %d), audio %s %d kbps "
                 "(opus redundancy %.1f, processing %d %s)", s->id, s->video_codec, sizes, s->video_bandwidth, s->fps,
                 s->video_adapter, s->audio_codec, s->audio_bandwidth, s->opus_redundancy, s->audio_processing, apc);
            free(apc);
            stream_state(env, s, ST_PUBLISHING);
            stream_connection(env, s, CS_CONNECTING);
            stream_connection(env, s, CS_CONNECTED);
            if (s->has_video) stream_event(env, s, "onVideoTrackAdded", "(" SS ")V", jstream);
            if (s->has_audio) stream_event(env, s, "onAudioTrackAdded", "(" SS ")V", jstream);
            stream_state(env, s, ST_PUBLISHED);
            stream_event(env, s, "onStreamAVStateChange", "(" SS "ZZ)V", jstream, (jboolean) (s->has_video && s->video_enable),
                         (jboolean) (s->has_audio && s->audio_enable && !(adm && adm->mic_mute)));
            int b = s->infos ? biggest(s) : -1;
            if (b >= 0 && s->widths[b] * s->heights[b] > 1920 * 1080) {
                char warn[96];
                snprintf(warn, sizeof warn, "%dx%d is above 1920x1080, sent at 1920x1080", s->widths[b], s->heights[b]);
                stream_event(env, s, "onStreamFailed", "(" SS "I" STR ")V", jstream, STREAM_WARNING, j_str(env, warn));
            }
            notify(env, c, "onStreamPublished", "(" SS ")V", jstream);
            if (s->has_audio) publish_audio(env);
            for (int i = 0; i < s->nsinks; i++) deliver_frame(env, s, s->sinks[i]);
        }
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeRemoveStream)(JNIEnv *env, jclass cls, jlong h, jobject jstream) {
    LOCKED_CLIENT(h) {
        Stream *s = stream_of(env, jstream);
        for (int i = 0; s && i < c->npublished; i++)
            if (c->published[i] == s) unpublish(env, c, i);
    }
    UNLOCK;
}

JNIEXPORT jobject CL_FN(nativeGetUser)(JNIEnv *env, jclass cls, jlong h, jstring uid) {
    jobject r = NULL;
    LOCKED_CLIENT(h) {
        char *who = c_str(env, uid);
        if (c->room && who && strcmp(who, c->uid) == 0) r = user_obj(env, c);
        free(who);
    }
    UNLOCK;
    return r;
}

JNIEXPORT void CL_FN(nativeAddDevice)(JNIEnv *env, jclass cls, jlong h, jobject device) {
    LOCKED_CLIENT(h) {
        char *id = call_str(env, device, "getDeviceId"), *type = call_str(env, device, "getType"),
             *name = call_str(env, device, "getName");
        vlog(env, LS_INFO, "VloudClient", "device added: %s %s (%s)", type ? type : "", name ? name : "", id ? id : "");
        free(id); free(type); free(name);
    }
    UNLOCK;
}

/* ---------- presences ---------- */

#define PRES PKG "bean/VloudPresence"
#define PSIG "(L" PRES ";" STR ")V"

static jobject presence_obj(JNIEnv *env, Client *c, int i, int offset, int limit) {
    int from = offset < c->pres[i].npubs ? offset : c->pres[i].npubs;
    int to = limit < 0 || from + limit > c->pres[i].npubs ? c->pres[i].npubs : from + limit;
    jclass str_cls = (*env)->FindClass(env, "java/lang/String");
    jobjectArray pubs = (*env)->NewObjectArray(env, to - from, str_cls, NULL);
    for (int j = from; j < to; j++) (*env)->SetObjectArrayElement(env, pubs, j - from, j_str(env, c->pres[i].pubs[j]));
    return new_obj(env, PRES, "(" STR STR STR "Z[" STR ")V", j_str(env, c->pres[i].id), j_str(env, c->pres[i].name),
                   j_str(env, c->pres[i].owner), (jboolean) c->pres[i].pub, pubs);
}

/* The presence the target names, or -1 after telling the room error. */
static int find_presence(JNIEnv *env, Client *c, jobject target) {
    if (!need_room(env, c)) return -1;
    char *id = target ? call_str(env, target, "getPresenceId") : NULL;
    int found = -1;
    for (int i = 0; id && i < c->npres; i++)
        if (strcmp(c->pres[i].id, id) == 0) found = i;
    free(id);
    if (found < 0) notify(env, c, "OnRoomError", "(" STR ")V", j_str(env, "no such presence"));
    return found;
}

JNIEXPORT void CL_FN(nativeCreatePresence)(JNIEnv *env, jclass cls, jlong h, jboolean pub, jstring name) {
    LOCKED_CLIENT(h) {
        if (!c->room || c->npres == MAX_PRES) {
            notify(env, c, "OnCreatePresenceFaild", "(" STR ")V", j_str(env, !c->room ? "not in a room" : "too many presences"));
        } else {
            int i = c->npres++;
            char id[32];
            snprintf(id, sizeof id, "presence-%d", ++c->next_presence);
            c->pres[i].id = strdup(id);
            c->pres[i].name = c_str(env, name);
            c->pres[i].owner = strdup(c->uid);
            c->pres[i].pub = pub;
            c->pres[i].npubs = 0;
            notify(env, c, "OnCreatePresence", PSIG, presence_obj(env, c, i, 0, 0), j_str(env, c->room));
        }
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeRequestPresence)(JNIEnv *env, jclass cls, jlong h, jobject target) {
    LOCKED_CLIENT(h) {
        int i = find_presence(env, c, target);
        if (i >= 0) notify(env, c, "OnRequestPresence", PSIG, presence_obj(env, c, i, 0, 0), j_str(env, c->room));
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeGetPresenceInfo)(JNIEnv *env, jclass cls, jlong h, jobject target) {
    LOCKED_CLIENT(h) {
        int i = find_presence(env, c, target);
        if (i >= 0) notify(env, c, "OnGetPresenceInfo", PSIG, presence_obj(env, c, i, 0, 0), j_str(env, c->room));
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeGetPresencePubs)(JNIEnv *env, jclass cls, jlong h, jobject target, jlong offset, jlong limit) {
    LOCKED_CLIENT(h) {
        int i = find_presence(env, c, target);
        if (i >= 0)
            notify(env, c, "OnGetPresencePubs", PSIG, presence_obj(env, c, i, offset < 0 ? 0 : (int) offset, (int) limit),
                   j_str(env, c->room));
    }
    UNLOCK;
}

/* Messages go only to a presence made with pub. */
JNIEXPORT void CL_FN(nativePubPresence)(JNIEnv *env, jclass cls, jlong h, jobject target, jstring msg) {
    LOCKED_CLIENT(h) {
        int i = find_presence(env, c, target);
        if (i >= 0 && !c->pres[i].pub) {
            notify(env, c, "OnRoomError", "(" STR ")V", j_str(env, "the presence takes no messages"));
        } else if (i >= 0) {
            if (c->pres[i].npubs == MAX_PUBS) {
                free(c->pres[i].pubs[0]);
                memmove(&c->pres[i].pubs[0], &c->pres[i].pubs[1], sizeof(char *) * (MAX_PUBS - 1));
                c->pres[i].npubs--;
            }
            char *text = c_str(env, msg);
            c->pres[i].pubs[c->pres[i].npubs++] = text ? text : strdup("");
            notify(env, c, "OnPubPresence", PSIG, presence_obj(env, c, i, c->pres[i].npubs - 1, 1), j_str(env, c->room));
        }
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeUpdatePresence)(JNIEnv *env, jclass cls, jlong h, jobject target, jobject pub,
                                           jstring name, jstring new_id) {
    LOCKED_CLIENT(h) {
        char *id = target ? call_str(env, target, "getPresenceId") : NULL;
        int found = -1;
        for (int i = 0; c->room && id && i < c->npres; i++)
            if (strcmp(c->pres[i].id, id) == 0) found = i;
        if (found < 0) {
            notify(env, c, "OnUpdatePresenceFaild", "(" STR ")V", j_str(env, "no such presence"));
        } else {
            if (pub) c->pres[found].pub = call_bool(env, pub, "booleanValue");
            if (name) { free(c->pres[found].name); c->pres[found].name = c_str(env, name); }
            if (new_id) { free(c->pres[found].id); c->pres[found].id = c_str(env, new_id); }
            notify(env, c, "OnUpdatePresence", PSIG, presence_obj(env, c, found, 0, 0), j_str(env, c->room));
        }
        free(id);
    }
    UNLOCK;
}

JNIEXPORT void CL_FN(nativeReleasePresence)(JNIEnv *env, jclass cls, jlong h, jobject target) {
    LOCKED_CLIENT(h) {
        int i = find_presence(env, c, target);
        if (i >= 0) {
            jobject gone = presence_obj(env, c, i, 0, 0);
            free(c->pres[i].id); free(c->pres[i].name); free(c->pres[i].owner);
            for (int j = 0; j < c->pres[i].npubs; j++) free(c->pres[i].pubs[j]);
            c->pres[i] = c->pres[--c->npres];
            notify(env, c, "OnReleasePresence", PSIG, gone, j_str(env, c->room));
        }
    }
    UNLOCK;
}
