/*
 * Stand-in for the printer SDK's native library (libLWPrint.so, the maker's, not to be had).
 * Implements the natives of com.epson.lwprint.sdk.core.command.CommandFilter that PrintController
 * and AccessManagerPort9100 call, in these command formats (the control packets are those that the
 * printer stand-in, stubs/java/stubs/printer/PrinterStandIn.java, answers):
 *  - frames 1B 7B n cmd p... sum 7D, n = params + 3, sum = (cmd + params) & 0xFF, as in the print
 *    end (1B 7B 03 40 40 7D) and feed (1B 7B 04 2B 00 2B 7D) commands of PrintController;
 *  - job environment: cmd 'J', params copies, density, tape cut, half cut, speed, tape width;
 *  - page environment: cmd 'P', params raster lines, dots per line, margin (16 bits each, low byte
 *    first) and command level;
 *  - control packets of 32 bytes: header version 1, end flag, command (16 bits, high byte first),
 *    8-byte info id, 4-byte client address.
 */
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "com_epson_lwprint_sdk_core_command_CommandFilter.h"

#define PACKET_SIZE 32

static const char *PARAM_KEYS[] = {
    "ParameterKeyCopies", "ParameterKeyDensity", "ParameterKeyTapeCut", "ParameterKeyHalfCut",
    "ParameterKeyPrintSpeed", "ParameterKeyTapeWidth", "ParameterKeyTapeWidthConfirmationRequired"
};
enum { COPIES, DENSITY, TAPE_CUT, HALF_CUT, SPEED, TAPE_WIDTH, WIDTH_CONFIRM, N_PARAMS };

/* Per CommandFilter object, held in its mNativeObject field. */
typedef struct {
    int params[N_PARAMS];
    int tw; /* TW code of the last status given to nativeSetLWStatus */
} filter_state;

static filter_state *state(JNIEnv *env, jobject self)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mNativeObject", "J");
    return (filter_state *)(intptr_t)(*env)->GetLongField(env, self, f);
}

/* map.get(key).intValue(), or 0 when the key is missing. */
static int map_int(JNIEnv *env, jobject map, const char *key)
{
    jclass mapClass = (*env)->FindClass(env, "java/util/Map");
    jmethodID get = (*env)->GetMethodID(env, mapClass, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
    jstring jkey = (*env)->NewStringUTF(env, key);
    jobject value = (*env)->CallObjectMethod(env, map, get, jkey);
    int result = 0;
    if (value != NULL) {
        jclass number = (*env)->FindClass(env, "java/lang/Number");
        result = (*env)->CallIntMethod(env, value, (*env)->GetMethodID(env, number, "intValue", "()I"));
        (*env)->DeleteLocalRef(env, number);
        (*env)->DeleteLocalRef(env, value);
    }
    (*env)->DeleteLocalRef(env, jkey);
    (*env)->DeleteLocalRef(env, mapClass);
    return result;
}

/* Writes the frame into cmd and returns its length, or 0 if cmd is too short. */
static jint put_frame(JNIEnv *env, jbyteArray cmd, int code, const int *params, int count)
{
    jbyte frame[64];
    int sum = code, i;
    frame[0] = 0x1B;
    frame[1] = 0x7B;
    frame[2] = (jbyte)(count + 3);
    frame[3] = (jbyte)code;
    for (i = 0; i < count; i++) {
        frame[4 + i] = (jbyte)params[i];
        sum += params[i] & 0xFF;
    }
    frame[4 + count] = (jbyte)sum;
    frame[5 + count] = 0x7D;
    if ((*env)->GetArrayLength(env, cmd) < count + 6) {
        return 0;
    }
    (*env)->SetByteArrayRegion(env, cmd, 0, count + 6, frame);
    return count + 6;
}

static int tape_width_index(int code)
{
    return code >= 0 && code <= 12 ? code : -1;
}

JNIEXPORT void JNICALL Java_com_epson_lwprint_sdk_core_command_CommandFilter_nativeInit(JNIEnv *env, jobject self)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mNativeObject", "J");
    (*env)->SetLongField(env, self, f, (jlong)(intptr_t)calloc(1, sizeof(filter_state)));
}

JNIEXPORT void JNICALL Java_com_epson_lwprint_sdk_core_command_CommandFilter_nativeTerm(JNIEnv *env, jobject self)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mNativeObject", "J");
    free(state(env, self));
    (*env)->SetLongField(env, self, f, 0);
}

JNIEXPORT jint JNICALL Java_com_epson_lwprint_sdk_core_command_CommandFilter_nativeMakeJobEnvironmentCommand(JNIEnv *env, jobject self, jbyteArray cmd)
{
    return put_frame(env, cmd, 'J', state(env, self)->params, WIDTH_CONFIRM);
}

/* Called as (command, raster lines, dots per line, margin, command level). */
JNIEXPORT jint JNICALL Java_com_epson_lwprint_sdk_core_command_CommandFilter_nativeMakePageEnvironmentCommand(JNIEnv *env, jobject self, jbyteArray cmd, jint lines, jint dots, jint margin, jint level)
{
    int params[] = { lines & 0xFF, lines >> 8, dots & 0xFF, dots >> 8, margin & 0xFF, margin >> 8, level };
    return put_frame(env, cmd, 'P', params, 7);
}

/* Writes the request packet into data1; data3 is the info id, out the client's IPv4 address. */
JNIEXPORT jint JNICALL Java_com_epson_lwprint_sdk_core_command_CommandFilter_nativeMakePacket(JNIEnv *env, jobject self, jint command, jbyteArray data1, jbyteArray data2, jbyteArray data3, jboolean end, jbyteArray out)
{
    jbyte packet[PACKET_SIZE] = { 1, end ? 1 : 0, (jbyte)(command >> 8), (jbyte)command };
    (*env)->GetByteArrayRegion(env, data3, 0, 8, packet + 4);
    (*env)->GetByteArrayRegion(env, out, 0, 4, packet + 12);
    (*env)->SetByteArrayRegion(env, data1, 0, PACKET_SIZE, packet);
    return PACKET_SIZE;
}

/* Packs 8-bit luminance (read unsigned) to 1 bit per dot, first dot in the top bit, 1 = dark. */
JNIEXPORT jint JNICALL Java_com_epson_lwprint_sdk_core_command_CommandFilter_nativeBitmapToRaster(JNIEnv *env, jobject self, jint width, jint height, jbyteArray bitmap, jbyteArray raster)
{
    int rowBytes = (width + 7) / 8, x, y;
    if (width <= 0 || height <= 0 || (*env)->GetArrayLength(env, bitmap) < width * height
            || (*env)->GetArrayLength(env, raster) < rowBytes * height) {
        return -1;
    }
    jbyte *in = (*env)->GetByteArrayElements(env, bitmap, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, raster, NULL);
    memset(out, 0, rowBytes * height);
    for (y = 0; y < height; y++) {
        for (x = 0; x < width; x++) {
            if ((unsigned char)in[y * width + x] < 128) {
                out[y * rowBytes + x / 8] |= 0x80 >> (x % 8);
            }
        }
    }
    (*env)->ReleaseByteArrayElements(env, bitmap, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, raster, out, 0);
    return 0;
}

JNIEXPORT void JNICALL Java_com_epson_lwprint_sdk_core_command_CommandFilter_nativeSetPrintParameter(JNIEnv *env, jobject self, jobject parameters)
{
    filter_state *s = state(env, self);
    int i;
    for (i = 0; i < N_PARAMS; i++) {
        s->params[i] = map_int(env, parameters, PARAM_KEYS[i]);
    }
}

JNIEXPORT void JNICALL Java_com_epson_lwprint_sdk_core_command_CommandFilter_nativeSetLWStatus(JNIEnv *env, jobject self, jobject status)
{
    state(env, self)->tw = map_int(env, status, "TW");
}

/*
 * Returns an OperationMode code: the device error itself when there is one, 250 (other using)
 * when access was refused, 251 / 252 while the device updates its firmware or runs its own
 * feed or print, 253 before a print whose tape width differs when the job asks for
 * confirmation, 255 for an unknown status, else 0 (continue).
 */
JNIEXPORT jint JNICALL Java_com_epson_lwprint_sdk_core_command_CommandFilter_nativeOperationFromStatus(JNIEnv *env, jobject self, jint demand, jint phase, jint st, jint er, jint model)
{
    filter_state *s = state(env, self);
    if (er != 0) {
        return er;
    }
    if (phase == 3) {
        return 250;
    }
    if (st == 19) {
        return 251;
    }
    if (st == 17 || st == 18) {
        return 252;
    }
    if (st == 255) {
        return 255;
    }
    if (demand == 0 && phase == 0 && s->params[WIDTH_CONFIRM] == 1
            && tape_width_index(s->tw) != s->params[TAPE_WIDTH]) {
        return 253;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_epson_lwprint_sdk_core_command_CommandFilter_nativeTapeWidthFromLWStatusTWCode(JNIEnv *env, jobject self, jint code)
{
    return tape_width_index(code);
}
