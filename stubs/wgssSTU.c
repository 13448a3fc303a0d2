/*
 * Stand-in for the USB signature pad and its native driver library (wgssSTU).
 *
 * Neither the pad nor the driver is available here, so this small library plays both: it
 * implements the native methods of com.ValneVel.STU that the project calls, and keeps the state of
 * one simulated pad (status, screen, stored reports). Report layouts mirror the Protocol class
 * (big-endian; byte 0 is the report id).
 *
 * Environment:
 *   STU_MODEL=430|500|540   model of the pad (default 540); none: no pad is plugged in
 *                           (UsbDevice.getUsbDevices returns an empty array).
 *   STU_SCREEN_OUTPUT=file  after every committed image or clear screen, the whole screen is
 *                           written there as a 24-bit BMP.
 *   STU_PEN_INPUT=file      while connected, the file is followed like `tail -f` from its end at
 *                           connect time; each new line "x y pressure" becomes a pen-data report
 *                           (id 0x01) for every queue of the connection; a line "unplug" removes
 *                           the pad (waiting queue calls throw DeviceRemovedException).
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define PKG "com/ValneVel/STU/"
#define MAX_W 800
#define MAX_H 480

/* ---- models ---- */

typedef struct {
	const char *id, *name, *eserial, *uid2;
	int pid, w, h, maxX, maxY, maxP, encodingFlag, write;
} Model;

static const Model models[] = {
	{ "430", "STU-430", "STU430-0001", "430A000001", 0x00A4, 320, 200,  9600,  6000, 1023, 0x02, 0 },
	{ "500", "STU-500", "STU500-0001", "500A000001", 0x00A1, 640, 480, 10240,  7680, 1023, 0x02, 0 },
	{ "540", "STU-540", "STU540-0001", "540A000001", 0x00A8, 800, 480, 25200, 15120, 1023, 0x0F, 1 },
};

static const Model *model(void)
{
	const char *m = getenv("STU_MODEL");
	for (int i = 0; m && i < 3; i++)
		if (!strcmp(m, models[i].id))
			return &models[i];
	return &models[2];
}

/* Report id and length (including the id byte) of the supported reports. */
static const short lengths[][2] = {
	{ 0x01, 7 }, { 0x03, 5 }, { 0x04, 2 }, { 0x06, 7 }, { 0x08, 17 }, { 0x09, 15 }, { 0x0A, 5 },
	{ 0x0F, 14 }, { 0x15, 5 }, { 0x16, 2 }, { 0x20, 2 }, { 0x21, 2 }, { 0x22, 5 }, { 0x25, 2 },
	{ 0x26, 256 }, { 0x27, 2 }, { 0x28, 4 }, { 0x29, 3 }, { 0x2A, 9 }, { 0x2B, 3 }, { 0x2C, 3 },
};
static const short lengths540[][2] = { { 0x0B, 11 }, { 0x0C, 2 }, { 0x0E, 2 }, { 0x2F, 2 }, { 0x32, 2 } };

static int report_len(int id)
{
	for (size_t i = 0; i < sizeof lengths / sizeof lengths[0]; i++)
		if (lengths[i][0] == id)
			return lengths[i][1];
	for (size_t i = 0; model()->write && i < sizeof lengths540 / sizeof lengths540[0]; i++)
		if (lengths540[i][0] == id)
			return lengths540[i][1];
	return 0;
}

/* ---- pad and connection state, all guarded by mu; cv wakes every queue waiter ---- */

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;

static int status_code;                       /* 0 Ready, 1 Image, 2 Capture */
static unsigned char stored[256][256];        /* set reports kept for a later get */
static unsigned char screen[MAX_W * MAX_H][3]; /* RGB, row-major, model width */
static unsigned char img[MAX_W * MAX_H * 3];  /* image data received since start image */
static size_t img_len;
static int img_mode;

typedef struct Rep { struct Rep *next; int len; unsigned char data[8]; } Rep;
typedef struct Conn Conn;
typedef struct Queue { Conn *conn; struct Queue *next; Rep *head, *tail; int predicate, removed; } Queue;
struct Conn {
	int connected, removed, stop, running;
	off_t pos;           /* read position in STU_PEN_INPUT */
	pthread_t thread;
	Queue *queues;
};

/* ---- JNI helpers ---- */

static jfieldID handle_field(JNIEnv *env)
{
	static jfieldID fid;
	if (!fid)
		fid = (*env)->GetFieldID(env, (*env)->FindClass(env, "com/ValneVel/NativeObject"), "handle", "J");
	return fid;
}

static void *get_handle(JNIEnv *env, jobject o)
{
	return (void *)(intptr_t)(*env)->GetLongField(env, o, handle_field(env));
}

static void set_handle(JNIEnv *env, jobject o, void *p)
{
	(*env)->SetLongField(env, o, handle_field(env), (jlong)(intptr_t)p);
}

static void throw_stu(JNIEnv *env, const char *cls, const char *msg)
{
	char name[96];
	snprintf(name, sizeof name, PKG "%s", cls);
	jclass c = (*env)->FindClass(env, name);
	if (c)
		(*env)->ThrowNew(env, c, msg);
}

/* With mu held: throws and returns 0 unless the connection can talk to the pad. */
static int check_conn(JNIEnv *env, Conn *c)
{
	if (c->removed)
		throw_stu(env, "DeviceRemovedException", "device removed");
	else if (!c->connected)
		throw_stu(env, "NotConnectedException", "not connected");
	return c->connected && !c->removed;
}

static void put16(unsigned char *p, int v) { p[0] = (unsigned char)(v >> 8); p[1] = (unsigned char)v; }
static int get16(const unsigned char *p) { return p[0] << 8 | p[1]; }
static void le(unsigned char *p, unsigned v, int n) { for (int i = 0; i < n; i++) p[i] = (unsigned char)(v >> 8 * i); }

/* ---- screen ---- */

/* Writes the whole screen to STU_SCREEN_OUTPUT as a 24-bit bottom-up BMP (via a temp file). */
static void write_bmp(void)
{
	const char *path = getenv("STU_SCREEN_OUTPUT");
	if (!path || !*path)
		return;
	const Model *m = model();
	int row = (3 * m->w + 3) & ~3;
	unsigned char hd[54] = { 'B', 'M' }, line[MAX_W * 3 + 3] = { 0 };
	le(hd + 2, 54 + row * m->h, 4);
	le(hd + 10, 54, 4);
	le(hd + 14, 40, 4);
	le(hd + 18, m->w, 4);
	le(hd + 22, m->h, 4);
	le(hd + 26, 1, 2);
	le(hd + 28, 24, 2);
	le(hd + 34, row * m->h, 4);
	le(hd + 38, 2835, 4);
	le(hd + 42, 2835, 4);
	char tmp[4096];
	snprintf(tmp, sizeof tmp, "%s.tmp", path);
	FILE *f = fopen(tmp, "wb");
	if (!f)
		return;
	fwrite(hd, 1, sizeof hd, f);
	for (int y = m->h - 1; y >= 0; y--) {
		for (int x = 0; x < m->w; x++) {
			const unsigned char *px = screen[y * m->w + x];
			line[3 * x] = px[2];
			line[3 * x + 1] = px[1];
			line[3 * x + 2] = px[0];
		}
		fwrite(line, 1, row, f);
	}
	fclose(f);
	rename(tmp, path);
}

static void clear_screen(void)
{
	memset(screen, 0xFF, sizeof screen);
	write_bmp();
}

/* Decodes the received image data into the screen, as ProtocolHelper.flatten* encode it:
 * 1-bit rows byte-padded, leftmost pixel in the high bit, set bit = white;
 * 16-bit 565 high byte first; 24-bit blue, green, red. Missing data leaves pixels unchanged. */
static void compose(void)
{
	const Model *m = model();
	int mode = img_mode & ~0x10;
	int bpp = mode == 0x02 ? 2 : mode == 0x04 ? 3 : 0;
	size_t stride = bpp ? (size_t)bpp * m->w : (size_t)(m->w + 7) / 8;
	if (mode != 0x00 && !bpp)
		return; /* 1-bit ZLib: never produced by the project */
	for (int y = 0; y < m->h; y++) {
		for (int x = 0; x < m->w; x++) {
			const unsigned char *d = img + y * stride + (bpp ? (size_t)bpp * x : (size_t)x / 8);
			unsigned char *px = screen[y * m->w + x];
			if (d + (bpp ? bpp : 1) > img + img_len)
				return;
			if (mode == 0x00) {
				px[0] = px[1] = px[2] = (d[0] >> (7 - x % 8) & 1) ? 0xFF : 0x00;
			} else if (mode == 0x02) {
				int v = get16(d), r = v >> 11, g = v >> 5 & 0x3F, b = v & 0x1F;
				px[0] = (unsigned char)(r << 3 | r >> 2);
				px[1] = (unsigned char)(g << 2 | g >> 4);
				px[2] = (unsigned char)(b << 3 | b >> 2);
			} else {
				px[0] = d[2];
				px[1] = d[1];
				px[2] = d[0];
			}
		}
	}
}

static void append_image(const unsigned char *d, size_t n)
{
	if (n > sizeof img - img_len)
		n = sizeof img - img_len;
	memcpy(img + img_len, d, n);
	img_len += n;
}

/* ---- queues ---- */

/* With mu held: appends a report to every queue of the connection and wakes the waiters. */
static void deliver(Conn *c, const unsigned char *data, int len)
{
	for (Queue *q = c->queues; q; q = q->next) {
		Rep *r = calloc(1, sizeof *r);
		r->len = len;
		memcpy(r->data, data, len);
		if (q->tail)
			q->tail->next = r;
		else
			q->head = r;
		q->tail = r;
	}
	pthread_cond_broadcast(&cv);
}

/* With mu held and q->head set: removes the first report and returns it as a Java array. */
static jbyteArray take(JNIEnv *env, Queue *q)
{
	Rep *r = q->head;
	q->head = r->next;
	if (!q->head)
		q->tail = NULL;
	jbyteArray a = (*env)->NewByteArray(env, r->len);
	if (a)
		(*env)->SetByteArrayRegion(env, a, 0, r->len, (const jbyte *)r->data);
	free(r);
	return a;
}

/* ---- pen input follower ---- */

/* With mu not held: handles one line of STU_PEN_INPUT; returns 1 when the pad was unplugged. */
static int pen_line(Conn *c, const char *s)
{
	char word[16];
	int x, y, p, unplug = sscanf(s, " %15s", word) == 1 && !strcmp(word, "unplug");
	pthread_mutex_lock(&mu);
	if (unplug) {
		c->removed = 1;
		c->connected = 0;
		for (Queue *q = c->queues; q; q = q->next)
			q->removed = 1;
		status_code = 0;
		pthread_cond_broadcast(&cv);
	} else if (sscanf(s, "%d %d %d", &x, &y, &p) == 3) {
		unsigned char r[7] = { 0x01, (unsigned char)(0x80 | (p > 0 ? 0x10 : 0) | (p >> 8 & 0x0F)), (unsigned char)p };
		put16(r + 3, x);
		put16(r + 5, y);
		deliver(c, r, sizeof r);
	}
	pthread_mutex_unlock(&mu);
	return unplug;
}

static void *follow(void *arg)
{
	Conn *c = arg;
	const char *path = getenv("STU_PEN_INPUT");
	char line[256], buf[4096];
	size_t ll = 0;
	for (;;) {
		pthread_mutex_lock(&mu);
		int stop = c->stop;
		pthread_mutex_unlock(&mu);
		if (stop)
			return NULL;
		int fd = open(path, O_RDONLY);
		if (fd >= 0) {
			struct stat st;
			if (fstat(fd, &st) == 0 && st.st_size < c->pos)
				c->pos = 0, ll = 0; /* truncated: start over */
			ssize_t n;
			while ((n = pread(fd, buf, sizeof buf, c->pos)) > 0) {
				c->pos += n;
				for (ssize_t i = 0; i < n; i++) {
					if (buf[i] != '\n') {
						if (ll < sizeof line - 1)
							line[ll++] = buf[i];
						continue;
					}
					line[ll] = 0;
					ll = 0;
					if (pen_line(c, line)) {
						close(fd);
						return NULL;
					}
				}
			}
			close(fd);
		}
		usleep(10000);
	}
}

static void disconnect_conn(Conn *c)
{
	pthread_mutex_lock(&mu);
	c->connected = 0;
	c->stop = 1;
	pthread_cond_broadcast(&cv);
	pthread_mutex_unlock(&mu);
	if (c->running)
		pthread_join(c->thread, NULL);
	c->running = 0;
}

/* ---- JNI: library, devices ---- */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	memset(screen, 0xFF, sizeof screen);
	return JNI_VERSION_1_6;
}

JNIEXPORT jobjectArray JNICALL Java_com_ValneVel_STU_UsbDevice_getUsbDevices(JNIEnv *env, jclass cls)
{
	const char *m = getenv("STU_MODEL");
	if (m && !strcmp(m, "none"))
		return (*env)->NewObjectArray(env, 0, cls, NULL);
	jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(SSS)V");
	jobject d = (*env)->NewObject(env, cls, ctor, (jshort)0x056A, (jshort)model()->pid, (jshort)0x0100);
	return d ? (*env)->NewObjectArray(env, 1, cls, d) : NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_ValneVel_STU_TlsDevice_getTlsDevices(JNIEnv *env, jclass cls)
{
	return (*env)->NewObjectArray(env, 0, cls, NULL);
}

/* ---- JNI: connecting ---- */

JNIEXPORT void JNICALL Java_com_ValneVel_STU_UsbInterface_create(JNIEnv *env, jobject self)
{
	set_handle(env, self, calloc(1, sizeof(Conn)));
}

JNIEXPORT jint JNICALL Java_com_ValneVel_STU_UsbInterface_connect(JNIEnv *env, jobject self, jobject device, jboolean exclusiveLock)
{
	Conn *c = get_handle(env, self);
	const char *path = getenv("STU_PEN_INPUT");
	struct stat st;
	disconnect_conn(c);
	pthread_mutex_lock(&mu);
	c->connected = 1;
	c->removed = 0;
	c->stop = 0;
	pthread_mutex_unlock(&mu);
	if (path && *path) {
		c->pos = stat(path, &st) == 0 ? st.st_size : 0;
		c->running = pthread_create(&c->thread, NULL, follow, c) == 0;
	}
	return 0;
}

JNIEXPORT void JNICALL Java_com_ValneVel_STU_SerialInterface_create(JNIEnv *env, jobject self)
{
	set_handle(env, self, calloc(1, sizeof(Conn)));
}

JNIEXPORT jint JNICALL Java_com_ValneVel_STU_SerialInterface_connect(JNIEnv *env, jobject self, jstring portId, jint baud, jboolean useCrc)
{
	return -1; /* no serial pad */
}

JNIEXPORT void JNICALL Java_com_ValneVel_STU_TlsInterface_create(JNIEnv *env, jobject self)
{
}

JNIEXPORT jint JNICALL Java_com_ValneVel_STU_TlsInterface_connect__Lcom_ValneVel_STU_TlsDevice_1Win32_2Lcom_ValneVel_STU_InterfaceTLS_00024ConnectOption_2(JNIEnv *env, jobject self, jobject device, jobject option)
{
	return -1; /* no TLS pad */
}

JNIEXPORT jint JNICALL Java_com_ValneVel_STU_TlsInterface_connect__Lcom_ValneVel_STU_TlsDevice_1libusb_2Lcom_ValneVel_STU_InterfaceTLS_00024ConnectOption_2(JNIEnv *env, jobject self, jobject device, jobject option)
{
	return -1;
}

JNIEXPORT jint JNICALL Java_com_ValneVel_STU_TlsInterface_connect__Lcom_ValneVel_STU_TlsDevice_1OSX_2Lcom_ValneVel_STU_InterfaceTLS_00024ConnectOption_2(JNIEnv *env, jobject self, jobject device, jobject option)
{
	return -1;
}

/* ---- JNI: NativeInterface ---- */

JNIEXPORT void JNICALL Java_com_ValneVel_STU_NativeInterface_disconnect(JNIEnv *env, jobject self)
{
	disconnect_conn(get_handle(env, self));
}

JNIEXPORT jboolean JNICALL Java_com_ValneVel_STU_NativeInterface_isConnected(JNIEnv *env, jobject self)
{
	Conn *c = get_handle(env, self);
	pthread_mutex_lock(&mu);
	int r = c->connected;
	pthread_mutex_unlock(&mu);
	return r ? JNI_TRUE : JNI_FALSE;
}

/* With mu held: fills r (zeroed, r[0] = id) with the answer to a get of report id. */
static void answer_get(int id, unsigned char *r)
{
	const Model *m = model();
	memcpy(r + 1, stored[id] + 1, 255);
	switch (id) {
	case 0x03:
		r[1] = (unsigned char)status_code;
		r[2] = r[3] = r[4] = 0;
		break;
	case 0x06:
		put16(r + 1, 0x056A);
		put16(r + 3, m->pid);
		put16(r + 5, 0x0100);
		break;
	case 0x08:
		memset(r + 1, 0, 16);
		memcpy(r + 1, m->name, strlen(m->name));
		r[10] = 1;
		break;
	case 0x09:
		put16(r + 1, m->maxX);
		put16(r + 3, m->maxY);
		put16(r + 5, m->maxP);
		put16(r + 7, m->w);
		put16(r + 9, m->h);
		r[11] = 200;
		put16(r + 12, 2540);
		r[14] = (unsigned char)m->encodingFlag;
		break;
	case 0x0B:
		memcpy(r + 1, m->uid2, 10);
		break;
	case 0x0F:
		memset(r + 1, 0, 13);
		memcpy(r + 1, m->eserial, strlen(m->eserial));
		break;
	}
}

JNIEXPORT jbyteArray JNICALL Java_com_ValneVel_STU_NativeInterface_get(JNIEnv *env, jobject self, jbyteArray report)
{
	Conn *c = get_handle(env, self);
	unsigned char r[256] = { 0 };
	jsize n = (*env)->GetArrayLength(env, report);
	(*env)->GetByteArrayRegion(env, report, 0, 1, (jbyte *)r);
	int len = report_len(r[0]);
	pthread_mutex_lock(&mu);
	if (check_conn(env, c)) {
		if (!len) {
			throw_stu(env, "STUException", "report not supported");
		} else {
			answer_get(r[0], r);
			(*env)->SetByteArrayRegion(env, report, 0, n < len ? n : len, (const jbyte *)r);
		}
	}
	pthread_mutex_unlock(&mu);
	return report;
}

JNIEXPORT void JNICALL Java_com_ValneVel_STU_NativeInterface_set(JNIEnv *env, jobject self, jbyteArray report)
{
	Conn *c = get_handle(env, self);
	unsigned char r[256] = { 0 };
	jsize n = (*env)->GetArrayLength(env, report);
	if (n > 256)
		n = 256;
	(*env)->GetByteArrayRegion(env, report, 0, n, (jbyte *)r);
	int id = r[0];
	pthread_mutex_lock(&mu);
	if (check_conn(env, c)) {
		if (!report_len(id))
			throw_stu(env, "STUException", "report not supported");
		else switch (id) {
		case 0x04: /* Reset */
		case 0x16: /* EndCapture */
			status_code = 0;
			break;
		case 0x15: /* StartCapture */
			status_code = 2;
			break;
		case 0x20: /* ClearScreen */
			clear_screen();
			break;
		case 0x25: /* StartImageData */
			img_mode = r[1];
			img_len = 0;
			status_code = 1;
			break;
		case 0x26: /* ImageDataBlock */
			append_image(r + 3, get16(r + 1) < n - 3 ? (size_t)get16(r + 1) : (size_t)(n - 3));
			break;
		case 0x27: /* EndImageData: Commit 0, Abandon 1 */
			if (r[1] == 0 && status_code == 1) {
				compose();
				write_bmp();
			}
			status_code = 0;
			break;
		default:
			memcpy(stored[id], r, n);
		}
	}
	pthread_mutex_unlock(&mu);
}

JNIEXPORT jboolean JNICALL Java_com_ValneVel_STU_NativeInterface_supportsWrite(JNIEnv *env, jobject self)
{
	return model()->write ? JNI_TRUE : JNI_FALSE;
}

/* Bulk image data, between start image data and end image data. */
JNIEXPORT void JNICALL Java_com_ValneVel_STU_NativeInterface_write(JNIEnv *env, jobject self, jbyteArray data)
{
	Conn *c = get_handle(env, self);
	jsize n = (*env)->GetArrayLength(env, data);
	pthread_mutex_lock(&mu);
	if (check_conn(env, c)) {
		if (!model()->write) {
			throw_stu(env, "STUException", "write not supported");
		} else {
			if ((size_t)n > sizeof img - img_len)
				n = (jsize)(sizeof img - img_len);
			(*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)img + img_len);
			img_len += n;
		}
	}
	pthread_mutex_unlock(&mu);
}

JNIEXPORT jobject JNICALL Java_com_ValneVel_STU_NativeInterface_interfaceQueue(JNIEnv *env, jobject self)
{
	Conn *c = get_handle(env, self);
	jclass qc = (*env)->FindClass(env, PKG "InterfaceQueue");
	jobject o = (*env)->NewObject(env, qc, (*env)->GetMethodID(env, qc, "<init>", "()V"));
	if (!o)
		return NULL;
	Queue *q = get_handle(env, o);
	pthread_mutex_lock(&mu);
	q->conn = c;
	q->removed = c->removed;
	q->next = c->queues;
	c->queues = q;
	pthread_mutex_unlock(&mu);
	return o;
}

JNIEXPORT void JNICALL Java_com_ValneVel_STU_NativeInterface_queueNotifyAll(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&mu);
	pthread_cond_broadcast(&cv);
	pthread_mutex_unlock(&mu);
}

JNIEXPORT jintArray JNICALL Java_com_ValneVel_STU_NativeInterface_getReportCountLengths(JNIEnv *env, jobject self)
{
	jint t[256];
	for (int i = 0; i < 256; i++)
		t[i] = report_len(i);
	jintArray a = (*env)->NewIntArray(env, 256);
	if (a)
		(*env)->SetIntArrayRegion(env, a, 0, 256, t);
	return a;
}

JNIEXPORT jshort JNICALL Java_com_ValneVel_STU_NativeInterface_getProductId(JNIEnv *env, jobject self)
{
	return (jshort)model()->pid;
}

/* ---- JNI: InterfaceQueue ---- */

JNIEXPORT void JNICALL Java_com_ValneVel_STU_InterfaceQueue_create(JNIEnv *env, jobject self)
{
	set_handle(env, self, calloc(1, sizeof(Queue)));
}

JNIEXPORT void JNICALL Java_com_ValneVel_STU_InterfaceQueue_notifyAll_1getReport(JNIEnv *env, jobject self)
{
	Java_com_ValneVel_STU_NativeInterface_queueNotifyAll(env, self);
}

JNIEXPORT void JNICALL Java_com_ValneVel_STU_InterfaceQueue_set_1predicate(JNIEnv *env, jobject self, jboolean v)
{
	Queue *q = get_handle(env, self);
	pthread_mutex_lock(&mu);
	q->predicate = v;
	pthread_cond_broadcast(&cv);
	pthread_mutex_unlock(&mu);
}

/* Returns a queued report at once, or null; throws DeviceRemovedException if the pad is gone. */
JNIEXPORT jbyteArray JNICALL Java_com_ValneVel_STU_InterfaceQueue_try_1getReport(JNIEnv *env, jobject self)
{
	Queue *q = get_handle(env, self);
	jbyteArray r = NULL;
	pthread_mutex_lock(&mu);
	if (q->head)
		r = take(env, q);
	else if (q->removed)
		throw_stu(env, "DeviceRemovedException", "device removed");
	pthread_mutex_unlock(&mu);
	return r;
}

/* Waits for a report until the absolute time; null when the time passes. */
JNIEXPORT jbyteArray JNICALL Java_com_ValneVel_STU_InterfaceQueue_wait_1until_1getReport(JNIEnv *env, jobject self, jobject time)
{
	Queue *q = get_handle(env, self);
	jlong ms = (*env)->CallLongMethod(env, time, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, time), "getTime", "()J"));
	struct timespec ts = { (time_t)(ms / 1000), (long)(ms % 1000) * 1000000L };
	jbyteArray r = NULL;
	int timedOut = 0;
	pthread_mutex_lock(&mu);
	for (;;) {
		if (q->head) {
			r = take(env, q);
			break;
		}
		if (q->removed) {
			throw_stu(env, "DeviceRemovedException", "device removed");
			break;
		}
		if (timedOut)
			break;
		timedOut = pthread_cond_timedwait(&cv, &mu, &ts) == ETIMEDOUT;
	}
	pthread_mutex_unlock(&mu);
	return r;
}

/* Waits for a report; null once the predicate is set and no report is queued. */
JNIEXPORT jbyteArray JNICALL Java_com_ValneVel_STU_InterfaceQueue_wait_1getReport_1predicate(JNIEnv *env, jobject self)
{
	Queue *q = get_handle(env, self);
	jbyteArray r = NULL;
	pthread_mutex_lock(&mu);
	for (;;) {
		if (q->head) {
			r = take(env, q);
			break;
		}
		if (q->predicate)
			break;
		if (q->removed) {
			throw_stu(env, "DeviceRemovedException", "device removed");
			break;
		}
		pthread_cond_wait(&cv, &mu);
	}
	pthread_mutex_unlock(&mu);
	return r;
}
