/*
 * STAND-IN for the native BCLM client library com_garrarix_bclm_BclmImpl64 and its
 * licence server, which can't be had here. It holds only the natives that the programs
 * call. Its licence server always refuses: no licence is ever handed out.
 */

#include <jni.h>
#include <pthread.h>
#include <stdlib.h>

/* Error codes, as BclmImpl lists them. */
#define BCLM_OKAY      0
#define BCLM_LICENSE   8
#define BCLM_SERVER    13
#define BCLM_LICENSEID 14

/* Server ids set by BclmSetServerId, one per file tag, kept for the process. */
struct serverId {
   jlong fileTag;
   jlong serverId;
   struct serverId *next;
};

static struct serverId *serverIds = NULL;
static pthread_mutex_t serverIdsLock = PTHREAD_MUTEX_INITIALIZER;

static struct serverId *findServerId(jlong aFileTag)
{
   struct serverId *entry;

   for (entry = serverIds; entry != NULL; entry = entry->next)
      if (entry->fileTag == aFileTag)
         return entry;
   return NULL;
}

JNIEXPORT jint JNICALL Java_com_garrarix_bclm_BclmImpl_BclmInit
   (JNIEnv *env, jclass cls, jstring aName, jobject aLastError)
{
   jfieldID value = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, aLastError), "value", "Ljava/lang/String;");

   (*env)->SetObjectField(env, aLastError, value, (*env)->NewStringUTF(env, ""));
   return BCLM_OKAY;
}

/* The licence server refuses every request, and the refs are left as they are. */
JNIEXPORT jint JNICALL Java_com_garrarix_bclm_BclmImpl_BclmRequestLicense
   (JNIEnv *env, jclass cls, jlong aProductId, jstring aUserName, jstring aDesktopName, jobject aLicenseId,
    jobject aConfirmTime, jobject aUserType, jobject aDaysLeft)
{
   return BCLM_LICENSE;
}

/* No licence was ever handed out, so every licence id is unknown. */
JNIEXPORT jint JNICALL Java_com_garrarix_bclm_BclmImpl_BclmConfirmLicense
   (JNIEnv *env, jclass cls, jstring aLicenseId, jobject aDaysLeft)
{
   return BCLM_LICENSEID;
}

JNIEXPORT jint JNICALL Java_com_garrarix_bclm_BclmImpl_BclmReleaseLicense
   (JNIEnv *env, jclass cls, jstring aLicenseId)
{
   return BCLM_LICENSEID;
}

JNIEXPORT jstring JNICALL Java_com_garrarix_bclm_BclmImpl_BclmError2String
   (JNIEnv *env, jclass cls, jint num)
{
   static const char *texts[] = {
      "Okay",
      "Licence manager not initialised",
      "Master licence server error",
      "Cannot connect to the licence server",
      "Protocol error",
      "Unknown product",
      "Licence not valid yet",
      "Licence end date passed",
      "Licence refused by the licence server",
      "Desktop not licensed",
      "Concurrent user licence error",
      "Unknown user",
      "Named user desktop error",
      "Server id unknown",
      "Unknown licence id",
      "Licence expired",
      "Slave licence server error",
      "File error",
      "Version error",
      "Invalid key",
      "Write error",
      "Buffer too small",
      "Operation unknown"
   };

   if (num >= 0 && num < (jint) (sizeof(texts) / sizeof(texts[0])))
      return (*env)->NewStringUTF(env, texts[num]);
   if (num == 255)
      return (*env)->NewStringUTF(env, "Still processing");
   return (*env)->NewStringUTF(env, "Unknown error code");
}

JNIEXPORT jint JNICALL Java_com_garrarix_bclm_BclmImpl_BclmSetServerId
   (JNIEnv *env, jclass cls, jlong aFileTag, jlong aServerId)
{
   struct serverId *entry;

   pthread_mutex_lock(&serverIdsLock);
   entry = findServerId(aFileTag);
   if (entry == NULL) {
      entry = malloc(sizeof(*entry));
      entry->fileTag = aFileTag;
      entry->next = serverIds;
      serverIds = entry;
   }
   entry->serverId = aServerId;
   pthread_mutex_unlock(&serverIdsLock);
   return BCLM_OKAY;
}

JNIEXPORT jint JNICALL Java_com_garrarix_bclm_BclmImpl_BclmGetServerId
   (JNIEnv *env, jclass cls, jlong aFileTag, jobject aServerId)
{
   struct serverId *entry;
   jlong serverId = 0;

   pthread_mutex_lock(&serverIdsLock);
   entry = findServerId(aFileTag);
   if (entry != NULL)
      serverId = entry->serverId;
   pthread_mutex_unlock(&serverIdsLock);
   if (entry == NULL)
      return BCLM_SERVER;

   (*env)->SetLongField(env, aServerId,
                        (*env)->GetFieldID(env, (*env)->GetObjectClass(env, aServerId), "value", "J"), serverId);
   return BCLM_OKAY;
}
