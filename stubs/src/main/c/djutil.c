/*
 * STAND-IN for the data integration engine's native library "djutil".
 *
 * The engine is a native host that can't be had here. This library keeps, in memory and plainly,
 * what the SDK's *Impl classes reach through JNI: instances (long handles) with their option
 * definitions, named messages and last error; messages (int handles, 0 meaning none); option
 * definitions (long handles); and local files opened as URLs. It is not the engine: no licence is
 * ever granted, logs go to stderr, and components always run at run time (never design mode).
 * EngineStub.java, beside it, is the launcher that does the engine's part.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

/* values of com.altevio.cosmos.component.util.ErrorCode */
#define ERR_OK 0
#define ERR_EOF 1
#define ERR_READERR 4
#define ERR_WRITERR 8
#define ERR_OPENERR 19
#define ERR_CLOSERR 27
#define ERR_INVALID 34

/* Cosmos value of com.altevio.cosmos.util.Encoding.ENC_UTF_8; any other is one byte a character */
#define ENC_UTF_8 2

/* type codes of message properties, as getPropertyType answers them */
enum { PT_STRING = 1, PT_INT, PT_LONG, PT_DOUBLE, PT_DECIMAL, PT_BOOLEAN, PT_BYTE };

typedef struct { char *name; int type; char *value; } Prop;

typedef struct {
	char *name;
	char *body; int len, pos, binary, encoding;	/* text is kept as JNI (modified) UTF-8 */
	Prop *props; int nprops;
	int *atts; int natts;
	int initialSize, maxGrowth, capacity;
} Msg;

typedef struct {
	char *name, *action, *type, *alias, *desc, *def, *min, *max;
	char **allow; int nallow;	/* "value^@^display" */
	int isStatic, dirty, editable, hidden;
} OptDef;

typedef struct {
	jlong handle;
	char *name, *version;
	int *msgs; int nmsgs;
	jlong *defs; int ndefs;
	int errCode; char *errText;
} Inst;

typedef struct { FILE *f; Inst *inst; int utf8; } Url;

static Msg **msgs; static int nmsgs;
static OptDef **defs; static int ndefs;
static Inst **insts; static int ninsts;
static Url **urls; static int nurls;

static const char *LEVELS[] = { "?", "DEBUG", "INFO", "WARN", "ERROR", "SEVERE" };
static const struct { const char *name; int type; } OPTTYPES[] = {
	{ "boolean", 0 }, { "enum", 1 }, { "number", 2 }, { "text", 3 }, { "file", 4 },
	{ "folder", 6 }, { "custom", 7 }, { "password", 8 }
};

#define ENV(f)   JNIEXPORT JNICALL Java_com_altevio_cosmos_component_impl_EnvironmentImpl_##f
#define BASE(f)  JNIEXPORT JNICALL Java_com_altevio_cosmos_component_impl_BaseMessageImpl_##f
#define TEXT(f)  JNIEXPORT JNICALL Java_com_altevio_cosmos_component_impl_TextMessageImpl_##f
#define BYTES(f) JNIEXPORT JNICALL Java_com_altevio_cosmos_component_impl_BytesMessageImpl_##f
#define OPT(f)   JNIEXPORT JNICALL Java_com_altevio_cosmos_component_impl_OptionMetadataImpl_##f
#define URL(f)   JNIEXPORT JNICALL Java_com_altevio_cosmos_component_impl_URLSupportImpl_##f
#define STUB(f)  JNIEXPORT JNICALL Java_com_altevio_cosmos_stub_EngineStub_##f

/* ---- helpers ---- */

static void *grow(void *arr, int n, size_t size)
{
	return realloc(arr, (n + 1) * size);
}

static char *dup(const char *s)
{
	return s ? strcpy(malloc(strlen(s) + 1), s) : NULL;
}

/* A malloc'd copy of a Java string, or NULL. */
static char *jstr(JNIEnv *env, jstring s)
{
	const char *c;
	char *r;
	if (!s)
		return NULL;
	c = (*env)->GetStringUTFChars(env, s, NULL);
	r = dup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

static jstring str(JNIEnv *env, const char *s)
{
	return s ? (*env)->NewStringUTF(env, s) : NULL;
}

static void setstr(char **dst, JNIEnv *env, jstring s)
{
	free(*dst);
	*dst = jstr(env, s);
}

static int same(const char *a, const char *b)
{
	return a == b || (a && b && !strcmp(a, b));
}

static void fail(JNIEnv *env, const char *what, const char *name)
{
	char buf[512];
	snprintf(buf, sizeof buf, "%s%s", what, name ? name : "");
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), buf);
}

/* The instance of a handle, created on first use. */
static Inst *inst(jlong h)
{
	int i;
	for (i = 0; i < ninsts; i++)
		if (insts[i]->handle == h)
			return insts[i];
	insts = grow(insts, ninsts, sizeof *insts);
	insts[ninsts] = calloc(1, sizeof(Inst));
	insts[ninsts]->handle = h;
	return insts[ninsts++];
}

static void seterr(Inst *in, int code, const char *text)
{
	in->errCode = code;
	free(in->errText);
	in->errText = dup(text);
}

static void logline(int level, int code, const char *name, const char *text)
{
	fprintf(stderr, "[%s] %d %s: %s\n", level >= 1 && level <= 5 ? LEVELS[level] : LEVELS[0], code,
		name ? name : "", text ? text : "");
	fflush(stderr);
}

static Msg *msg(JNIEnv *env, jint h)
{
	if (h <= 0 || h > nmsgs) {
		fail(env, "Invalid message handle", NULL);
		return NULL;
	}
	return msgs[h - 1];
}

static int newmsg(Inst *in, const char *name, int binary)
{
	Msg *m = calloc(1, sizeof(Msg));
	m->name = dup(name);
	m->body = dup("");
	m->binary = binary;
	m->encoding = ENC_UTF_8;
	msgs = grow(msgs, nmsgs, sizeof *msgs);
	msgs[nmsgs++] = m;
	in->msgs = grow(in->msgs, in->nmsgs, sizeof(int));
	in->msgs[in->nmsgs++] = nmsgs;
	return nmsgs;
}

static void setbody(Msg *m, const char *data, int len, int append)
{
	if (!append) {
		m->len = 0;
		m->pos = 0;
	}
	m->body = realloc(m->body, m->len + len + 1);
	memcpy(m->body + m->len, data, len);
	m->len += len;
	m->body[m->len] = 0;
}

static void settext(JNIEnv *env, jint h, jstring text, int append)
{
	Msg *m = msg(env, h);
	char *s;
	if (!m)
		return;
	s = jstr(env, text);
	setbody(m, s ? s : "", s ? strlen(s) : 0, append);
	free(s);
}

static Prop *findprop(Msg *m, const char *name)
{
	int i;
	for (i = 0; name && i < m->nprops; i++)
		if (!strcmp(m->props[i].name, name))
			return &m->props[i];
	return NULL;
}

static void setprop(JNIEnv *env, jint h, jstring prop, int type, const char *value)
{
	Msg *m = msg(env, h);
	char *name;
	Prop *p;
	if (!m)
		return;
	name = jstr(env, prop);
	if (!name) {
		fail(env, "Property name cannot be null", NULL);
		return;
	}
	p = findprop(m, name);
	if (p) {
		free(name);
		free(p->value);
	} else {
		m->props = grow(m->props, m->nprops, sizeof(Prop));
		p = &m->props[m->nprops++];
		p->name = name;
	}
	p->type = type;
	p->value = dup(value);
}

/* The text of a property; throws when the message has none of that name. */
static const char *getprop(JNIEnv *env, jint h, jstring prop)
{
	Msg *m = msg(env, h);
	char *name;
	Prop *p;
	if (!m)
		return NULL;
	name = jstr(env, prop);
	p = findprop(m, name);
	if (!p)
		fail(env, "No property ", name);
	free(name);
	return p ? p->value : NULL;
}

static int findatt(Msg *m, const char *name)
{
	int i;
	for (i = 0; name && i < m->natts; i++)
		if (same(msgs[m->atts[i] - 1]->name, name))
			return i;
	return -1;
}

static OptDef *def(jlong h)
{
	return h > 0 && h <= ndefs ? defs[h - 1] : NULL;
}

/* Index, in the instance's list, of the definition of name (or of the i-th one when name is
   NULL) for action; -1 if there is none. */
static int finddef(Inst *in, const char *name, const char *action, int index)
{
	int i;
	for (i = 0; i < in->ndefs; i++) {
		OptDef *d = def(in->defs[i]);
		if (!same(d->action, action))
			continue;
		if (name ? !strcmp(d->name, name) : index-- == 0)
			return i;
	}
	return -1;
}

/* finddef for a Java option name and action. */
static int lookupdef(JNIEnv *env, Inst *in, jstring optName, jstring action)
{
	char *n = jstr(env, optName), *a = jstr(env, action);
	int i = n ? finddef(in, n, a, 0) : -1;
	free(n);
	free(a);
	return i;
}

static jlong newdef(Inst *in, const char *name, const char *type, const char *action, int isStatic)
{
	OptDef *d = calloc(1, sizeof(OptDef));
	d->name = dup(name);
	d->type = dup(type);
	d->action = dup(action);
	d->isStatic = isStatic;
	d->editable = 1;
	defs = grow(defs, ndefs, sizeof *defs);
	defs[ndefs++] = d;
	in->defs = grow(in->defs, in->ndefs, sizeof(jlong));
	in->defs[in->ndefs++] = ndefs;
	return ndefs;
}

/* A local path from a path or a file: URL. */
static const char *localpath(const char *url)
{
	if (!strncmp(url, "file://", 7))
		return url + 7;
	if (!strncmp(url, "file:", 5))
		return url + 5;
	return url;
}

/* ---- EnvironmentImpl ---- */

void ENV(nLogMessage)(JNIEnv *env, jclass c, jint type, jint code, jlong h, jstring altCompName, jstring text)
{
	char *name = jstr(env, altCompName), *t = jstr(env, text);
	logline(type, code, name ? name : inst(h)->name, t);
	free(name);
	free(t);
}

void ENV(nSetError)(JNIEnv *env, jclass c, jint level, jint code, jlong h, jboolean log, jstring text)
{
	Inst *in = inst(h);
	char *t = jstr(env, text);
	seterr(in, code, t);
	if (log)
		logline(level, code, in->name, t);
	free(t);
}

void ENV(nSetModelError)(JNIEnv *env, jclass c, jint code, jlong h, jstring text)
{
	Inst *in = inst(h);
	char *t = jstr(env, text);
	seterr(in, code, t);
	logline(4, code, in->name, t);
	free(t);
}

/* Stands in for a licence server: every feature is refused. */
jint ENV(nLicenseValue)(JNIEnv *env, jclass c, jstring featureCode)
{
	return 0;
}

jint ENV(nGetLastErrorCode)(JNIEnv *env, jclass c, jlong h)
{
	return inst(h)->errCode;
}

jstring ENV(nGetLastErrorText)(JNIEnv *env, jclass c, jlong h)
{
	return str(env, inst(h)->errText);
}

jstring ENV(nGetVersion)(JNIEnv *env, jclass c, jlong h)
{
	return str(env, inst(h)->version);
}

jstring ENV(nGetName)(JNIEnv *env, jclass c, jlong h)
{
	return str(env, inst(h)->name);
}

jstring ENV(nGetEnv)(JNIEnv *env, jclass c, jstring name)
{
	char *n = jstr(env, name);
	jstring r = str(env, n ? getenv(n) : NULL);
	free(n);
	return r;
}

jint ENV(nGetOptionDefCount)(JNIEnv *env, jclass c, jlong h, jstring action)
{
	Inst *in = inst(h);
	char *a = jstr(env, action);
	int i, n = 0;
	for (i = 0; i < in->ndefs; i++)
		n += same(def(in->defs[i])->action, a);
	free(a);
	return n;
}

jlong ENV(nGetOptionDefByIndex)(JNIEnv *env, jclass c, jlong h, jint index, jstring action)
{
	Inst *in = inst(h);
	char *a = jstr(env, action);
	int i = index < 0 ? -1 : finddef(in, NULL, a, index);
	free(a);
	return i < 0 ? 0 : in->defs[i];
}

jlong ENV(nGetOptionDef)(JNIEnv *env, jclass c, jlong h, jstring optName, jstring action)
{
	Inst *in = inst(h);
	int i = lookupdef(env, in, optName, action);
	return i < 0 ? 0 : in->defs[i];
}

jboolean ENV(nRemoveOptionDef)(JNIEnv *env, jclass c, jlong h, jstring optName, jstring action)
{
	Inst *in = inst(h);
	int i = lookupdef(env, in, optName, action);
	if (i < 0)
		return JNI_FALSE;
	memmove(in->defs + i, in->defs + i + 1, (--in->ndefs - i) * sizeof(jlong));
	return JNI_TRUE;
}

/* Answers 0 when the instance already defines the option for that action. */
jlong ENV(nCreateOptionDef)(JNIEnv *env, jclass c, jlong h, jstring optName, jstring optType, jstring action, jboolean isStatic)
{
	Inst *in = inst(h);
	char *n = jstr(env, optName), *t = jstr(env, optType), *a = jstr(env, action);
	jlong r = n && finddef(in, n, a, 0) < 0 ? newdef(in, n, t, a, isStatic) : 0;
	free(n);
	free(t);
	free(a);
	return r;
}

jint ENV(nGetMessage)(JNIEnv *env, jclass c, jlong h, jstring name)
{
	Inst *in = inst(h);
	char *n = jstr(env, name);
	int i, r = 0;
	for (i = 0; !r && i < in->nmsgs; i++)
		if (same(msgs[in->msgs[i] - 1]->name, n))
			r = in->msgs[i];
	free(n);
	return r;
}

jint ENV(nNewMessage)(JNIEnv *env, jclass c, jlong h, jstring name, jboolean binary)
{
	char *n = jstr(env, name);
	int r = newmsg(inst(h), n, binary);
	free(n);
	return r;
}

jboolean ENV(nIsDesignMode)(JNIEnv *env, jclass c, jlong h)
{
	return JNI_FALSE;
}

/* The artifact is the local file that src names; there is no repository. */
jstring ENV(nRetrieveArtifact)(JNIEnv *env, jclass c, jlong h, jstring src, jstring type)
{
	char *s = jstr(env, src);
	struct stat st;
	jstring r = s && !stat(localpath(s), &st) && S_ISREG(st.st_mode) ? str(env, localpath(s)) : NULL;
	free(s);
	return r;
}

/* ---- BaseMessageImpl ---- */

void BASE(nSetBody)(JNIEnv *env, jclass c, jint h, jstring text)
{
	settext(env, h, text, 0);
}

void BASE(nSetPropertyString)(JNIEnv *env, jclass c, jint h, jstring prop, jstring value, jint length)
{
	char *v;
	if (value && length >= 0 && length < (*env)->GetStringLength(env, value)) {
		v = calloc(length * 3 + 1, 1);
		(*env)->GetStringUTFRegion(env, value, 0, length, v);
	} else
		v = jstr(env, value);
	setprop(env, h, prop, PT_STRING, v);
	free(v);
}

void BASE(nSetPropertyInt)(JNIEnv *env, jclass c, jint h, jstring prop, jint value)
{
	char v[16];
	sprintf(v, "%d", (int) value);
	setprop(env, h, prop, PT_INT, v);
}

void BASE(nSetPropertyLong)(JNIEnv *env, jclass c, jint h, jstring prop, jlong value)
{
	char v[32];
	sprintf(v, "%lld", (long long) value);
	setprop(env, h, prop, PT_LONG, v);
}

void BASE(nSetPropertyDouble)(JNIEnv *env, jclass c, jint h, jstring prop, jdouble value)
{
	char v[32];
	sprintf(v, "%.17g", value);
	setprop(env, h, prop, PT_DOUBLE, v);
}

void BASE(nSetPropertyDecimal)(JNIEnv *env, jclass c, jint h, jstring prop, jstring value)
{
	char *v = jstr(env, value);
	setprop(env, h, prop, PT_DECIMAL, v);
	free(v);
}

void BASE(nSetPropertyBoolean)(JNIEnv *env, jclass c, jint h, jstring prop, jboolean value)
{
	setprop(env, h, prop, PT_BOOLEAN, value ? "true" : "false");
}

void BASE(nSetPropertyByte)(JNIEnv *env, jclass c, jint h, jstring prop, jbyte value)
{
	char v[8];
	sprintf(v, "%d", (int) value);
	setprop(env, h, prop, PT_BYTE, v);
}

jint BASE(nGetPropertyCount)(JNIEnv *env, jclass c, jint h)
{
	Msg *m = msg(env, h);
	return m ? m->nprops : 0;
}

jstring BASE(nGetPropertyName)(JNIEnv *env, jclass c, jint h, jint index)
{
	Msg *m = msg(env, h);
	return m && index >= 0 && index < m->nprops ? str(env, m->props[index].name) : NULL;
}

/* 0 when the message has no such property. */
jint BASE(nGetPropertyType)(JNIEnv *env, jclass c, jint h, jstring prop)
{
	Msg *m = msg(env, h);
	char *name = jstr(env, prop);
	Prop *p = m ? findprop(m, name) : NULL;
	free(name);
	return p ? p->type : 0;
}

/* The typed getters read the property's text, whatever type it was set with. */
jstring BASE(nGetPropertyString)(JNIEnv *env, jclass c, jint h, jstring prop, jint index)
{
	return str(env, getprop(env, h, prop));
}

jint BASE(nGetPropertyInt)(JNIEnv *env, jclass c, jint h, jstring prop, jint index)
{
	const char *v = getprop(env, h, prop);
	return v ? (jint) strtol(v, NULL, 10) : 0;
}

jlong BASE(nGetPropertyLong)(JNIEnv *env, jclass c, jint h, jstring prop, jint index)
{
	const char *v = getprop(env, h, prop);
	return v ? (jlong) strtoll(v, NULL, 10) : 0;
}

jdouble BASE(nGetPropertyDouble)(JNIEnv *env, jclass c, jint h, jstring prop, jint index)
{
	const char *v = getprop(env, h, prop);
	return v ? strtod(v, NULL) : 0;
}

jstring BASE(nGetPropertyDecimal)(JNIEnv *env, jclass c, jint h, jstring prop, jint index)
{
	return str(env, getprop(env, h, prop));
}

jboolean BASE(nGetPropertyBoolean)(JNIEnv *env, jclass c, jint h, jstring prop, jint index)
{
	const char *v = getprop(env, h, prop);
	return v && (!strcmp(v, "true") || !strcmp(v, "1"));
}

jbyte BASE(nGetPropertyByte)(JNIEnv *env, jclass c, jint h, jstring prop, jint index)
{
	const char *v = getprop(env, h, prop);
	return v ? (jbyte) strtol(v, NULL, 10) : 0;
}

void BASE(nClearProperties)(JNIEnv *env, jclass c, jint h)
{
	Msg *m = msg(env, h);
	if (!m)
		return;
	while (m->nprops > 0) {
		m->nprops--;
		free(m->props[m->nprops].name);
		free(m->props[m->nprops].value);
	}
}

jstring BASE(nGetName)(JNIEnv *env, jclass c, jint h)
{
	Msg *m = msg(env, h);
	return m ? str(env, m->name) : NULL;
}

jint BASE(nAttachmentCount)(JNIEnv *env, jclass c, jint h)
{
	Msg *m = msg(env, h);
	return m ? m->natts : 0;
}

jint BASE(nGetAttachment)(JNIEnv *env, jclass c, jint h, jstring name)
{
	Msg *m = msg(env, h);
	char *n = jstr(env, name);
	int i = m ? findatt(m, n) : -1;
	free(n);
	return i < 0 ? 0 : m->atts[i];
}

jint BASE(nGetAttachmentAt)(JNIEnv *env, jclass c, jint h, jint index)
{
	Msg *m = msg(env, h);
	return m && index >= 0 && index < m->natts ? m->atts[index] : 0;
}

/* Refuses an attachment whose name the message already holds. */
jboolean BASE(nAddAttachment)(JNIEnv *env, jclass c, jint h, jint att)
{
	Msg *m = msg(env, h), *a = m ? msg(env, att) : NULL;
	if (!a || findatt(m, a->name) >= 0)
		return JNI_FALSE;
	m->atts = grow(m->atts, m->natts, sizeof(int));
	m->atts[m->natts++] = att;
	return JNI_TRUE;
}

void BASE(nRemoveAttachment)(JNIEnv *env, jclass c, jint h, jstring name)
{
	Msg *m = msg(env, h);
	char *n = jstr(env, name);
	int i = m ? findatt(m, n) : -1;
	free(n);
	if (i >= 0)
		memmove(m->atts + i, m->atts + i + 1, (--m->natts - i) * sizeof(int));
}

#define MSG_INT(get, set, field) \
jint BASE(get)(JNIEnv *env, jclass c, jint h) \
{ \
	Msg *m = msg(env, h); \
	return m ? m->field : 0; \
} \
void BASE(set)(JNIEnv *env, jclass c, jint h, jint v) \
{ \
	Msg *m = msg(env, h); \
	if (m) \
		m->field = v; \
}

MSG_INT(nGetInitialSize, nSetInitialSize, initialSize)
MSG_INT(nGetMaxGrowth, nSetMaxGrowth, maxGrowth)
MSG_INT(nGetCapacity, nSetCapacity, capacity)

jboolean BASE(nGetMsgBodyBytes)(JNIEnv *env, jclass c, jint h)
{
	Msg *m = msg(env, h);
	return m && m->binary;
}

void BASE(nSetMsgBodyBytes)(JNIEnv *env, jclass c, jint h, jboolean binary)
{
	Msg *m = msg(env, h);
	if (m)
		m->binary = binary;
}

/* ---- TextMessageImpl ---- */

void TEXT(nWriteBody)(JNIEnv *env, jclass c, jint h, jstring text)
{
	settext(env, h, text, 1);
}

jstring TEXT(nGetBody)(JNIEnv *env, jclass c, jint h)
{
	Msg *m = msg(env, h);
	return m ? str(env, m->body) : NULL;
}

/* Reads on from the read position; -1 once the whole body was read. */
jint TEXT(nReadBody)(JNIEnv *env, jclass c, jint h, jcharArray buf, jint offset, jint len)
{
	Msg *m = msg(env, h);
	jstring s;
	const jchar *chars;
	int n;
	if (!m)
		return 0;
	s = (*env)->NewStringUTF(env, m->body);
	n = (*env)->GetStringLength(env, s) - m->pos;
	if (n <= 0)
		return -1;
	if (n > len)
		n = len;
	chars = (*env)->GetStringChars(env, s, NULL);
	(*env)->SetCharArrayRegion(env, buf, offset, n, chars + m->pos);
	(*env)->ReleaseStringChars(env, s, chars);
	m->pos += n;
	return n;
}

void TEXT(nSetEncoding)(JNIEnv *env, jclass c, jint h, jint encoding)
{
	Msg *m = msg(env, h);
	if (m)
		m->encoding = encoding;
}

jint TEXT(nGetEncoding)(JNIEnv *env, jclass c, jint h)
{
	Msg *m = msg(env, h);
	return m ? m->encoding : 0;
}

/* ---- BytesMessageImpl ---- */

static void putbytes(JNIEnv *env, jint h, jbyteArray bytes, int offset, int length, int append)
{
	Msg *m = msg(env, h);
	char *b;
	if (!m)
		return;
	b = malloc(length + 1);
	(*env)->GetByteArrayRegion(env, bytes, offset, length, (jbyte *) b);
	if (!(*env)->ExceptionCheck(env))
		setbody(m, b, length, append);
	free(b);
}

void BYTES(nSetBytes)(JNIEnv *env, jclass c, jint h, jbyteArray bytes)
{
	putbytes(env, h, bytes, 0, (*env)->GetArrayLength(env, bytes), 0);
}

jint BYTES(nAppendBytes)(JNIEnv *env, jclass c, jint h, jbyteArray bytes, jint offset, jint length)
{
	putbytes(env, h, bytes, offset, length, 1);
	return length;
}

jbyteArray BYTES(nGetBytes)(JNIEnv *env, jclass c, jint h)
{
	Msg *m = msg(env, h);
	jbyteArray r;
	if (!m)
		return NULL;
	r = (*env)->NewByteArray(env, m->len);
	(*env)->SetByteArrayRegion(env, r, 0, m->len, (jbyte *) m->body);
	return r;
}

/* Reads on from the read position; -1 once the whole payload was read. */
jint BYTES(nReadBytes)(JNIEnv *env, jclass c, jint h, jbyteArray buf, jint offset, jint len)
{
	Msg *m = msg(env, h);
	int n;
	if (!m)
		return 0;
	n = m->len - m->pos;
	if (n <= 0)
		return -1;
	if (n > len)
		n = len;
	(*env)->SetByteArrayRegion(env, buf, offset, n, (jbyte *) m->body + m->pos);
	m->pos += n;
	return n;
}

/* ---- OptionMetadataImpl ---- */

#define OPT_STR(get, set, field) \
jstring OPT(get)(JNIEnv *env, jclass c, jlong h) \
{ \
	OptDef *d = def(h); \
	return d ? str(env, d->field) : NULL; \
} \
void OPT(set)(JNIEnv *env, jclass c, jlong h, jstring v) \
{ \
	OptDef *d = def(h); \
	if (d) \
		setstr(&d->field, env, v); \
}

#define OPT_FLAG(get, set, field) \
jboolean OPT(get)(JNIEnv *env, jclass c, jlong h) \
{ \
	OptDef *d = def(h); \
	return d && d->field; \
} \
void OPT(set)(JNIEnv *env, jclass c, jlong h, jboolean v) \
{ \
	OptDef *d = def(h); \
	if (d) \
		d->field = v; \
}

OPT_STR(nGetAlias, nSetAlias, alias)
OPT_STR(nGetDescription, nSetDescription, desc)
OPT_STR(nGetDefaultValue, nSetDefaultValue, def)
OPT_STR(nGetMinValue, nSetMinValue, min)
OPT_STR(nGetMaxValue, nSetMaxValue, max)
OPT_FLAG(nIsDirty, nSetDirty, dirty)
OPT_FLAG(nIsEditable, nSetEditable, editable)
OPT_FLAG(nIsHidden, nSetHidden, hidden)

jstring OPT(nGetName)(JNIEnv *env, jclass c, jlong h)
{
	OptDef *d = def(h);
	return d ? str(env, d->name) : NULL;
}

/* The number OptionMetadataImpl.getOptionTypeString gave this type's name; "text" otherwise. */
jint OPT(nGetType)(JNIEnv *env, jclass c, jlong h)
{
	OptDef *d = def(h);
	int i;
	for (i = 0; d && i < (int) (sizeof OPTTYPES / sizeof *OPTTYPES); i++)
		if (same(d->type, OPTTYPES[i].name))
			return OPTTYPES[i].type;
	return 3;
}

jboolean OPT(nIsStatic)(JNIEnv *env, jclass c, jlong h)
{
	OptDef *d = def(h);
	return d && d->isStatic;
}

jint OPT(nGetAllowableValueCount)(JNIEnv *env, jclass c, jlong h)
{
	OptDef *d = def(h);
	return d ? d->nallow : 0;
}

jstring OPT(nGetAllowableValue)(JNIEnv *env, jclass c, jlong h, jint index)
{
	OptDef *d = def(h);
	return d && index >= 0 && index < d->nallow ? str(env, d->allow[index]) : NULL;
}

void OPT(nAddAllowableValue)(JNIEnv *env, jclass c, jlong h, jstring value, jstring display)
{
	OptDef *d = def(h);
	char *v = jstr(env, value), *s = jstr(env, display), *a;
	if (d && v) {
		a = malloc(strlen(v) + (s ? strlen(s) + 3 : 0) + 1);
		sprintf(a, s ? "%s^@^%s" : "%s", v, s);
		d->allow = grow(d->allow, d->nallow, sizeof(char *));
		d->allow[d->nallow++] = a;
	}
	free(v);
	free(s);
}

void OPT(nClearAllowableValues)(JNIEnv *env, jclass c, jlong h)
{
	OptDef *d = def(h);
	while (d && d->nallow > 0)
		free(d->allow[--d->nallow]);
}

/* ---- URLSupportImpl: local files, by path or file: URL ---- */

/* The open URL of a handle, or NULL; a closed one sets ERR_INVALID on the instance that opened it. */
static Url *openurl(jint h)
{
	Url *u = h > 0 && h <= nurls ? urls[h - 1] : NULL;
	if (u && !u->f)
		seterr(u->inst, ERR_INVALID, "URL is closed");
	return u && u->f ? u : NULL;
}

static void urlerr(Url *u, int code, const char *text)
{
	seterr(u->inst, code, text);
}

/* Next character, decoded from UTF-8 or one byte a character; EOF at the end. */
static int getch(Url *u)
{
	int c = fgetc(u->f), n, r;
	if (c == EOF || !u->utf8 || c < 0x80)
		return c;
	n = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
	r = c & (0x3F >> n);
	while (n-- > 0) {
		c = fgetc(u->f);
		if (c == EOF)
			return 0xFFFD;
		r = (r << 6) | (c & 0x3F);
	}
	return r > 0xFFFF ? 0xFFFD : r;
}

static int putch(Url *u, jchar c)
{
	if (!u->utf8)
		return fputc(c < 0x100 ? c : '?', u->f);
	if (c < 0x80)
		return fputc(c, u->f);
	if (c < 0x800)
		fputc(0xC0 | c >> 6, u->f);
	else {
		fputc(0xE0 | c >> 12, u->f);
		fputc(0x80 | (c >> 6 & 0x3F), u->f);
	}
	return fputc(0x80 | (c & 0x3F), u->f);
}

jint URL(nOpenURL)(JNIEnv *env, jclass c, jlong h, jstring src, jstring mode, jint encoding)
{
	Inst *in = inst(h);
	char *s = jstr(env, src), *m = jstr(env, mode), text[600];
	FILE *f = fopen(localpath(s), m);
	free(m);
	if (!f) {
		snprintf(text, sizeof text, "Cannot open URL %s", s);
		free(s);
		seterr(in, ERR_OPENERR, text);
		return 0;
	}
	free(s);
	seterr(in, ERR_OK, NULL);
	urls = grow(urls, nurls, sizeof *urls);
	urls[nurls] = calloc(1, sizeof(Url));
	urls[nurls]->f = f;
	urls[nurls]->inst = in;
	urls[nurls]->utf8 = encoding == ENC_UTF_8;
	return ++nurls;
}

jint URL(nCloseURL)(JNIEnv *env, jclass c, jint h)
{
	Url *u = openurl(h);
	if (!u)
		return -1;
	if (fclose(u->f))
		urlerr(u, ERR_CLOSERR, "Cannot close URL");
	else
		urlerr(u, ERR_OK, NULL);
	u->f = NULL;
	return 0;
}

/* The number of characters read; 0 at the end of the file. */
jint URL(nReadURL)(JNIEnv *env, jclass c, jint h, jcharArray buf, jint used)
{
	Url *u = openurl(h);
	jchar *chars;
	int n = 0, ch;
	if (!u)
		return 0;
	chars = malloc((used > 0 ? used : 1) * sizeof(jchar));
	while (n < used && (ch = getch(u)) != EOF)
		chars[n++] = ch;
	(*env)->SetCharArrayRegion(env, buf, 0, n, chars);
	free(chars);
	if (ferror(u->f))
		urlerr(u, ERR_READERR, "Cannot read URL");
	else
		urlerr(u, ERR_OK, NULL);
	return n;
}

jint URL(nWriteURL)(JNIEnv *env, jclass c, jint h, jcharArray buf, jint used)
{
	Url *u = openurl(h);
	jchar *chars;
	int n = 0;
	if (!u)
		return 0;
	chars = (*env)->GetCharArrayElements(env, buf, NULL);
	while (n < used && putch(u, chars[n]) != EOF)
		n++;
	(*env)->ReleaseCharArrayElements(env, buf, chars, JNI_ABORT);
	if (n < used)
		urlerr(u, ERR_WRITERR, "Cannot write URL");
	else
		urlerr(u, ERR_OK, NULL);
	return n;
}

/* At the end of the file the error is ERR_EOF. */
jchar URL(nGetcURL)(JNIEnv *env, jclass c, jint h)
{
	Url *u = openurl(h);
	int ch = u ? getch(u) : EOF;
	if (u && ch == EOF)
		urlerr(u, ferror(u->f) ? ERR_READERR : ERR_EOF, ferror(u->f) ? "Cannot read URL" : "End of file");
	else if (u)
		urlerr(u, ERR_OK, NULL);
	return ch == EOF ? 0xFFFF : ch;
}

jint URL(nPutcURL)(JNIEnv *env, jclass c, jint h, jchar ch)
{
	Url *u = openurl(h);
	if (!u)
		return -1;
	if (putch(u, ch) == EOF) {
		urlerr(u, ERR_WRITERR, "Cannot write URL");
		return -1;
	}
	urlerr(u, ERR_OK, NULL);
	return ch;
}

jlong URL(nSeekURL)(JNIEnv *env, jclass c, jint h, jlong offset, jint whence)
{
	Url *u = openurl(h);
	if (!u)
		return -1;
	if (fseek(u->f, offset, whence == 1 ? SEEK_CUR : whence == 2 ? SEEK_END : SEEK_SET)) {
		urlerr(u, ERR_READERR, "Cannot seek URL");
		return -1;
	}
	urlerr(u, ERR_OK, NULL);
	return ftell(u->f);
}

jlong URL(nTellURL)(JNIEnv *env, jclass c, jint h)
{
	Url *u = openurl(h);
	if (!u)
		return -1;
	urlerr(u, ERR_OK, NULL);
	return ftell(u->f);
}

/* ---- EngineStub: what the engine does before it calls a component ---- */

jlong STUB(newInstance)(JNIEnv *env, jclass c, jstring name)
{
	jlong h = 1;
	int i;
	for (i = 0; i < ninsts; i++)
		if (insts[i]->handle >= h)
			h = insts[i]->handle + 1;
	inst(h)->name = jstr(env, name);
	return h;
}

/* The instance's text option of that name for no action, defined if it is not yet. */
jlong STUB(defineOption)(JNIEnv *env, jclass c, jlong h, jstring name)
{
	Inst *in = inst(h);
	char *n = jstr(env, name);
	int i = finddef(in, n, NULL, 0);
	jlong r = i >= 0 ? in->defs[i] : newdef(in, n, "text", NULL, 0);
	free(n);
	return r;
}

jint STUB(newMessage)(JNIEnv *env, jclass c, jlong h, jstring name, jstring text)
{
	char *n = jstr(env, name);
	int r = newmsg(inst(h), n, 0);
	free(n);
	settext(env, r, text, 0);
	return r;
}

jstring STUB(getText)(JNIEnv *env, jclass c, jint h)
{
	Msg *m = msg(env, h);
	return m ? str(env, m->body) : NULL;
}

jint STUB(lastErrorCode)(JNIEnv *env, jclass c, jlong h)
{
	return inst(h)->errCode;
}

jstring STUB(lastErrorText)(JNIEnv *env, jclass c, jlong h)
{
	return str(env, inst(h)->errText);
}
