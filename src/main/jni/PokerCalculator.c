/*
 * libPokerCalculator: equity for Texas Hold'em, Omaha and five-card Omaha, Hi and Hi/Lo.
 * check*Cards() validates a deal and keeps it; runCalculate*() evaluate it.
 * A card is a bit of a 64-bit mask: bit suit * 16 + value (value 0 = deuce .. 12 = ace).
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <limits.h>

#define FN(n) Java_com_quararix_android_apps_pokercalculator_model_calc_PokerCalculator_##n
#define PKG "com/quararix/android/apps/pokercalculator/model/calc/"
#define MAXP 23
#define W 5040 /* pot weight: both halves split evenly among up to 10 players */
#define NOLOW 0x100
#define PC(x) bc[(x) & 0x1FFF] /* x < 8192 */
#define V(cat, a, b) ((int)((cat) << 26 | (a) << 13 | (b)))
typedef uint64_t u64;

/* the checked deal */
static int ready, hole, hilo, nplay, np, miss, act[MAXP], ranged[MAXP], nrows[MAXP];
static u64 base, boardm, *rows[MAXP]; /* base: known board and fixed hole cards */
static double total;                  /* deals of an exhaustive run (upper bound) */

/* run state */
static JNIEnv *env;
static jobject self;
static jmethodID cbId;
static int stop, npr;
static double ptotal;
static long long games, nextp, step, wh[MAXP], th[MAXP], wl[MAXP], tl[MAXP], eq[MAXP], rk[MAXP][9];
static u64 sel[MAXP], hand[MAXP], hp[MAXP][10];
static unsigned hl[MAXP][10];

static unsigned char bc[8192]; /* bit counts */

static u64 bit(int code) { code--; return 1ULL << (code / 13 * 16 + code % 13); }

static unsigned top(unsigned m, int n) { while (PC(m) > n) m &= m - 1; return m; }

/* highest card of the best straight in rank mask r, as a bit; 0 if none */
static unsigned straight(unsigned r) {
    unsigned s = r & r << 1 & r << 2 & r << 3 & r << 4;
    if (s) return 1u << (31 - __builtin_clz(s));
    return (r & 0x100F) == 0x100F ? 8 : 0;
}

/* best high hand of 5 to 7 cards: category << 26 | main ranks << 13 | kickers */
static int eval(u64 m) {
    unsigned c = m & 0x1FFF, d = m >> 16 & 0x1FFF, h = m >> 32 & 0x1FFF, s = m >> 48 & 0x1FFF;
    unsigned r = c | d | h | s, f, x, q, t, p;
    if (PC(r) >= 5) {
        f = PC(c) >= 5 ? c : PC(d) >= 5 ? d : PC(h) >= 5 ? h : PC(s) >= 5 ? s : 0;
        if (f) return (x = straight(f)) ? V(8, x, 0) : V(5, top(f, 5), 0);
        if ((x = straight(r))) return V(4, x, 0);
    }
    if ((q = c & d & h & s)) return V(7, q, top(r & ~q, 1));
    t = ((c & d) | (h & s)) & ((c & h) | (d & s));
    p = r & ~(c ^ d ^ h ^ s);
    if (t) {
        x = top(t, 1);
        if ((t & ~x) | p) return V(6, x, top((t & ~x) | p, 1));
        return V(3, t, top(r & ~t, 2));
    }
    if (PC(p) >= 2) { x = top(p, 2); return V(2, x, top(r & ~x, 1)); }
    if (p) return V(1, p, top(r & ~p, 3));
    return V(0, 0, top(r, 5));
}

/* best high hand of exactly 5 cards, same scale as eval() */
static int eval5(u64 m) {
    unsigned c = m & 0x1FFF, d = m >> 16 & 0x1FFF, h = m >> 32 & 0x1FFF, s = m >> 48 & 0x1FFF;
    unsigned r = c | d | h | s, x, q, t, p;
    if (PC(r) == 5) {
        x = straight(r);
        if (r == c || r == d || r == h || r == s) return x ? V(8, x, 0) : V(5, r, 0);
        return x ? V(4, x, 0) : V(0, 0, r);
    }
    if ((q = c & d & h & s)) return V(7, q, r & ~q);
    t = ((c & d) | (h & s)) & ((c & h) | (d & s));
    p = r & ~(c ^ d ^ h ^ s);
    if (t) return p ? V(6, t, p) : V(3, t, r & ~t);
    return V(PC(p), p, r & ~p);
}

/* ranks eight or lower as bits (ace bit 0 .. eight bit 7); smaller is a better low */
static unsigned lowm(u64 m) {
    unsigned r = (m | m >> 16 | m >> 32 | m >> 48) & 0x1FFF;
    return (r & 0x7F) << 1 | r >> 12;
}

static int cards(u64 m, u64 *c) { int n = 0; for (; m; m &= m - 1) c[n++] = m & -m; return n; }

/* Omaha: hole pairs of each active player */
static void prep(void) {
    int i, j, k, n;
    u64 c[5];
    for (i = 0; i < np; i++) {
        cards(hand[act[i]], c);
        for (n = 0, j = 0; j < hole; j++) for (k = j + 1; k < hole; k++, n++) {
            hp[i][n] = c[j] | c[k];
            hl[i][n] = PC(lowm(hp[i][n])) == 2 ? lowm(hp[i][n]) : 0;
        }
        npr = n;
    }
}

static void progress(void) {
    jboolean ok;
    int pct = ptotal > 0 ? (int)(games * 100.0 / ptotal) : 100;
    nextp += step;
    ok = (*env)->CallBooleanMethod(env, self, cbId, pct > 100 ? 100 : pct);
    if ((*env)->ExceptionCheck(env) || !ok) stop = 1;
}

/* scores one deal; b = the dealt board cards */
static void score(u64 b) {
    int i, j, k, p, v, hi[MAXP], bh = -1, nh = 0, nl = 0, sh, sl;
    unsigned l, x, lo[MAXP], bl = NOLOW, tlo[10];
    u64 bm = boardm | b, c[5], tm[10];
    if (hole > 2) {
        cards(bm, c);
        for (k = 0, i = 0; i < 5; i++) for (j = i + 1; j < 5; j++) for (p = j + 1; p < 5; p++, k++) {
            tm[k] = c[i] | c[j] | c[p];
            x = lowm(tm[k]);
            tlo[k] = PC(x) == 3 ? x : 0;
        }
    }
    for (i = 0; i < np; i++) {
        v = 0; l = NOLOW;
        if (hole == 2) v = eval(hand[act[i]] | bm);
        else for (j = 0; j < npr; j++) for (k = 0; k < 10; k++) {
            int e = eval5(hp[i][j] | tm[k]);
            if (e > v) v = e;
            if (hilo && hl[i][j] && tlo[k] && PC(x = hl[i][j] | tlo[k]) == 5 && x < l) l = x;
        }
        hi[i] = v; lo[i] = l;
        if (v > bh) bh = v, nh = 0;
        if (v == bh) nh++;
        if (l < bl) bl = l, nl = 0;
        if (l == bl) nl++;
        rk[act[i]][v >> 26]++;
    }
    sh = (bl < NOLOW ? W / 2 : W) / nh;
    sl = bl < NOLOW ? W / 2 / nl : 0;
    for (i = 0; i < np; i++) {
        p = act[i];
        if (hi[i] == bh) { (nh == 1 ? wh : th)[p]++; eq[p] += sh; }
        if (bl < NOLOW && lo[i] == bl) { (nl == 1 ? wl : tl)[p]++; eq[p] += sl; }
    }
    if (++games >= nextp) progress();
}

static void boards(const u64 *fr, int n, int k, int from, u64 b) {
    int i;
    if (!k) { score(b); return; }
    for (i = from; i <= n - k && !stop; i++) boards(fr, n, k - 1, i + 1, b | fr[i]);
}

static void rec(int l, u64 used);
static int pc64(u64 m) { return PC(m) + PC(m >> 16) + PC(m >> 32) + PC(m >> 48); }

/* deals k unknown hole cards (index >= from) to the player of level l */
static void pick(int l, int k, int from, u64 used, u64 acc) {
    int i;
    if (!k) { hand[act[l - np]] = acc; rec(l + 1, used); return; }
    for (i = from; i < 52 && !stop; i++) {
        u64 c = 1ULL << (i / 13 * 16 + i % 13);
        if (!(used & c)) pick(l, k - 1, i + 1, used | c, acc | c);
    }
}

/* levels 0..np-1: range rows, np..2np-1: unknown hole cards, 2np: board */
static void rec(int l, u64 used) {
    int i, n = 0, p;
    u64 fr[52];
    if (l < np) {
        p = act[l];
        if (!ranged[p]) { sel[p] = rows[p][0]; rec(l + 1, used); return; }
        for (i = 0; i < nrows[p] && !stop; i++)
            if (!(rows[p][i] & used)) { sel[p] = rows[p][i]; rec(l + 1, used | rows[p][i]); }
    } else if (l < 2 * np) {
        p = act[l - np];
        pick(l, hole - pc64(sel[p]), 0, used, sel[p]);
    } else {
        if (hole > 2) prep();
        for (i = 0; i < 52; i++) {
            u64 c = 1ULL << (i / 13 * 16 + i % 13);
            if (!(used & c)) fr[n++] = c;
        }
        boards(fr, n, miss, 0, 0);
    }
}

static void *fail(JNIEnv *e, const char *msg) {
    jclass c;
    ready = 0;
    if (!(*e)->ExceptionCheck(e) && (c = (*e)->FindClass(e, "java/lang/IllegalArgumentException")))
        (*e)->ThrowNew(e, c, msg);
    return NULL;
}

static jintArray ints(JNIEnv *e, const long long *v, int n) {
    jint b[MAXP];
    int i;
    jintArray a = (*e)->NewIntArray(e, n);
    for (i = 0; i < n; i++) b[i] = v[i] > INT_MAX ? INT_MAX : (jint)v[i];
    if (a) (*e)->SetIntArrayRegion(e, a, 0, n, b);
    return a;
}

static int begin(JNIEnv *e, jobject t) {
    if (!ready) { fail(e, "no checked deal"); return 0; }
    env = e; self = t; stop = 0; games = 0;
    cbId = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, t), "progressCallback", "(I)Z");
    if (!cbId) return 0;
    memset(wh, 0, sizeof wh); memset(th, 0, sizeof th); memset(wl, 0, sizeof wl);
    memset(tl, 0, sizeof tl); memset(eq, 0, sizeof eq); memset(rk, 0, sizeof rk);
    return 1;
}

static jobject result(JNIEnv *e) {
    int i;
    jclass c, ci;
    jmethodID m;
    jlongArray q;
    jobjectArray r;
    jlong b[MAXP];
    if (stop) return NULL;
    c = (*e)->FindClass(e, PKG "CalculationResult");
    ci = (*e)->FindClass(e, "[I");
    if (!c || !ci) return NULL;
    m = (*e)->GetMethodID(e, c, "<init>", "(I[I[I[I[I[JJ[[I)V");
    q = (*e)->NewLongArray(e, nplay);
    r = (*e)->NewObjectArray(e, nplay, ci, NULL);
    if (!m || !q || !r) return NULL;
    for (i = 0; i < nplay; i++) {
        jintArray a = ints(e, rk[i], 9);
        if (!a) return NULL;
        (*e)->SetObjectArrayElement(e, r, i, a);
        (*e)->DeleteLocalRef(e, a);
        b[i] = eq[i];
    }
    (*e)->SetLongArrayRegion(e, q, 0, nplay, b);
    return (*e)->NewObject(e, c, m, (jint)(games > INT_MAX ? INT_MAX : games), ints(e, wh, nplay),
                           ints(e, th, nplay), ints(e, wl, nplay), ints(e, tl, nplay), q,
                           (jlong)(games * W), r);
}

JNIEXPORT jobject JNICALL FN(runCalculateExhaustive)(JNIEnv *e, jobject t) {
    if (!begin(e, t)) return NULL;
    ptotal = total;
    step = total > 100 ? (long long)((total + 99) / 100) : 1;
    nextp = step;
    rec(0, base);
    return result(e);
}

static u64 rs;
static u64 rnd(void) { rs ^= rs << 13; rs ^= rs >> 7; rs ^= rs << 17; return rs; }

/* adds random cards from the deck to m until it holds n cards */
static u64 fill(u64 m, int n, u64 *used) {
    while (pc64(m) < n) {
        int i = (int)(rnd() % 52);
        u64 c = 1ULL << (i / 13 * 16 + i % 13);
        if (!(*used & c)) { *used |= c; m |= c; }
    }
    return m;
}

JNIEXPORT jobject JNICALL FN(runCalculateRandom)(JNIEnv *e, jobject t, jint iters) {
    int i, p, ok;
    long it, tries;
    u64 used, r;
    if (!begin(e, t)) return NULL;
    rs = 0x9E3779B97F4A7C15ULL;
    step = iters > 100 ? (iters + 99) / 100 : 1;
    nextp = step;
    ptotal = iters;
    for (it = 0; it < iters && !stop; it++) {
        tries = 0;
        do { /* rejection: ranged players' rows drawn independently until none clash */
            used = base; ok = 1;
            for (i = 0; i < np && ok; i++) {
                p = act[i];
                r = rows[p][ranged[p] ? rnd() % nrows[p] : 0];
                if (ranged[p] && (r & used)) ok = 0;
                used |= r; sel[p] = r;
            }
        } while (!ok && ++tries < 10000000);
        if (!ok) return fail(e, "ranges too narrow");
        for (i = 0; i < np; i++) hand[act[i]] = fill(sel[act[i]], hole, &used);
        if (hole > 2) prep();
        score(fill(0, miss, &used));
    }
    return result(e);
}

static long nodes;

/* can every active ranged player get a row without clashes? */
static int feasible(int l, u64 used) {
    int i, p;
    if (l == np) return 1;
    p = act[l];
    if (!ranged[p]) return feasible(l + 1, used);
    for (i = 0; i < nrows[p]; i++)
        if (!(rows[p][i] & used)) {
            if (++nodes > 1000000 || feasible(l + 1, used | rows[p][i])) return 1;
        }
    return 0;
}

static double choose(int n, int k) {
    double c = 1;
    int i;
    if (k < 0 || k > n) return 0;
    for (i = 0; i < k; i++) c = c * (n - i) / (i + 1);
    return c;
}

static jintArray check(JNIEnv *e, jintArray jb, jobjectArray jm, jint n, jbooleanArray jv, int h, int lo) {
    int i, j, k, p, w, len, hgt, dup, bd[5] = {0}, code[8];
    jboolean fl[MAXP];
    jint out[3];
    jclass mc;
    jfieldID fd, fw, fh;
    jintArray res;
    double cnt = 1, d;
    u64 m, c;

    for (i = 1; i < 8192; i++) bc[i] = bc[i >> 1] + (i & 1);
    for (i = 0; i < MAXP; i++) { free(rows[i]); rows[i] = NULL; nrows[i] = 0; }
    ready = 0; hole = h; hilo = lo; np = 0; miss = 0; base = 0;
    if (!jb || !jm || !jv || n < 0 || n > MAXP || (*e)->GetArrayLength(e, jm) < n
        || (*e)->GetArrayLength(e, jv) < n) return fail(e, "bad arguments");
    k = (*e)->GetArrayLength(e, jb);
    (*e)->GetIntArrayRegion(e, jb, 0, k > 5 ? 5 : k, bd);
    (*e)->GetBooleanArrayRegion(e, jv, 0, n, fl);
    for (i = 0; i < 5; i++) {
        if (bd[i] < 0 || bd[i] > 52) return fail(e, "bad card code");
        if (!bd[i]) { miss++; continue; }
        if (base & (c = bit(bd[i]))) return fail(e, "card used twice");
        base |= c;
    }
    boardm = base;
    nplay = n;
    mc = (*e)->FindClass(e, PKG "Matrix");
    if (!mc) return NULL;
    fd = (*e)->GetFieldID(e, mc, "data", "[[I");
    fw = (*e)->GetFieldID(e, mc, "width", "I");
    fh = (*e)->GetFieldID(e, mc, "height", "I");
    if (!fd || !fw || !fh) return NULL;
    for (i = 0; i < n; i++) {
        jobject mo = (*e)->GetObjectArrayElement(e, jm, i);
        jobjectArray data = mo ? (*e)->GetObjectField(e, mo, fd) : NULL;
        if (!data) return fail(e, "no hand");
        w = (*e)->GetIntField(e, mo, fw);
        hgt = (*e)->GetIntField(e, mo, fh);
        if ((*e)->GetArrayLength(e, data) < hgt) hgt = (*e)->GetArrayLength(e, data);
        if (hgt < 1) return fail(e, "no hand");
        ranged[i] = hgt > 1;
        if (fl[i] || !ranged[i]) {
            rows[i] = malloc(hgt * sizeof(u64));
            if (!rows[i]) return fail(e, "out of memory");
            for (j = 0; j < hgt; j++) {
                jintArray ra = (*e)->GetObjectArrayElement(e, data, j);
                len = ra ? (*e)->GetArrayLength(e, ra) : 0;
                if (len > w) len = w;
                if (len > 8) len = 8;
                if (len > 0) (*e)->GetIntArrayRegion(e, ra, 0, len, code);
                if (ra) (*e)->DeleteLocalRef(e, ra);
                for (m = 0, dup = 0, k = 0; k < len; k++) {
                    if (code[k] < 0 || code[k] > 52) return fail(e, "bad card code");
                    if (!code[k]) continue;
                    if (m & (c = bit(code[k]))) dup = 1;
                    m |= c;
                }
                if (pc64(m) > hole) return fail(e, "too many cards");
                if (dup && !ranged[i]) return fail(e, "card used twice");
                if (!dup) rows[i][nrows[i]++] = m;
            }
            if (!ranged[i]) {
                if (base & rows[i][0]) return fail(e, "card used twice");
                base |= rows[i][0];
            }
            if (fl[i]) act[np++] = i;
        }
        (*e)->DeleteLocalRef(e, data);
        (*e)->DeleteLocalRef(e, mo);
    }
    if (np < 2) return fail(e, "fewer than two players");
    d = 52 - pc64(base);
    out[0] = (jint)d;
    out[1] = miss;
    for (i = 0; i < np; i++) {
        p = act[i];
        if (ranged[p]) { /* drop rows clashing with known cards */
            for (k = 0, j = 0; j < nrows[p]; j++) if (!(rows[p][j] & base)) rows[p][k++] = rows[p][j];
            if (!(nrows[p] = k)) return fail(e, "player has no possible hand");
            cnt *= k;
            d -= pc64(rows[p][0]);
        }
        k = hole - pc64(rows[p][0]);
        cnt *= choose((int)d, k);
        d -= k;
    }
    cnt *= choose((int)d, miss);
    if (d < miss) return fail(e, "not enough cards");
    nodes = 0;
    if (!feasible(0, base)) return fail(e, "ranges clash");
    total = cnt;
    out[2] = cnt > INT_MAX ? INT_MAX : (jint)cnt;
    if (!(res = (*e)->NewIntArray(e, 3))) return NULL;
    (*e)->SetIntArrayRegion(e, res, 0, 3, out);
    ready = 1;
    return res;
}

#define CHECK(name, h, lo) JNIEXPORT jintArray JNICALL FN(name)(JNIEnv *e, jobject t, jintArray b, \
    jobjectArray m, jint n, jbooleanArray v) { (void)t; return check(e, b, m, n, v, h, lo); }
CHECK(checkTexasHoldemCards, 2, 0)
CHECK(checkOmahaHiCards, 4, 0)
CHECK(checkOmahaHiLowCards, 4, 1)
CHECK(checkOmahaFiveHiCards, 5, 0)
CHECK(checkOmahaFiveHiLowCards, 5, 1)
