/*
 * Declares int constants in nested classes, each class tagging its fields with its own marker
 * annotation. The values come in two shapes. StyleableIds holds small positions that start at 0
 * and restart at 0 in runs. Every other nested class holds one block of IDs that share a high
 * 16-bit half and count up from 1 in the low half. Every field is public static final with a
 * literal value, so the compiler copies each value into any class that reads it, and a changed
 * value only reaches that class once it is recompiled. No methods, mutable state or call order are
 * involved; callers read the fields directly.
 */
package app.config4;

import annotation.AnimId;
import annotation.ArrayId;
import annotation.AttrId;
import annotation.ColorId;
import annotation.DimenId;
import annotation.DrawableId;
import annotation.IntegerId;
import annotation.LayoutId;
import annotation.StringId;
import annotation.StyleId;
import annotation.StyleableIndex;
import annotation.ViewId;

/**
 * 资源 ID 定义类
 */
public final class AppResourceIds {

    /** 样式属性索引 */
    public static final class StyleableIds {
        /**
         * Values in StyleableIds are positions, not IDs. They climb from 0 in consecutive runs,
         * and each drop back to 0 starts a new run, giving 28 runs and 364 fields in all. The
         * first run is a to d, with positions 0 to 3. Because low numbers recur in every run, two
         * fields with equal values need not refer to the same thing, and an int alone never tells
         * which run it came from.
         */
        @StyleableIndex
        public static final int a = 0;

        @StyleableIndex
        public static final int b = 1;

        @StyleableIndex
        public static final int c = 2;

        /**
         * d closes the first run at 3, so that run covers four positions; e, the next field, drops
         * back to 0.
         */
        @StyleableIndex
        public static final int d = 3;

        /**
         * The second run, e to g, holds positions 0 to 2. Its values equal those of a to c, so one
         * switch that used fields from both runs as case labels would not compile, since Java
         * rejects duplicate case labels.
         */
        @StyleableIndex
        public static final int e = 0;

        @StyleableIndex
        public static final int f = 1;

        @StyleableIndex
        public static final int g = 2;

        /**
         * The third run, h to j, again holds 0 to 2, so three runs in a row now share the values
         * 0, 1 and 2.
         */
        @StyleableIndex
        public static final int h = 0;

        @StyleableIndex
        public static final int i = 1;

        @StyleableIndex
        public static final int j = 2;

        /**
         * The fourth run starts at k with 0 and reaches P at 31, thirty-two positions. Names keep
         * their own order across runs: k is the eleventh name in the class yet holds 0, so a
         * field's name says nothing about its value. Every value is a literal, so inserting a
         * field inside a run means renumbering each later field of that run by hand.
         */
        @StyleableIndex
        public static final int k = 0;

        @StyleableIndex
        public static final int l = 1;

        @StyleableIndex
        public static final int m = 2;

        @StyleableIndex
        public static final int n = 3;

        @StyleableIndex
        public static final int o = 4;

        @StyleableIndex
        public static final int p = 5;

        @StyleableIndex
        public static final int q = 6;

        @StyleableIndex
        public static final int r = 7;

        @StyleableIndex
        public static final int s = 8;

        @StyleableIndex
        public static final int t = 9;

        @StyleableIndex
        public static final int u = 10;

        @StyleableIndex
        public static final int v = 11;

        @StyleableIndex
        public static final int w = 12;

        @StyleableIndex
        public static final int x = 13;

        @StyleableIndex
        public static final int y = 14;

        /**
         * z ends the lowercase names at 15 while the run goes on; the next field, A, continues at
         * 16.
         */
        @StyleableIndex
        public static final int z = 15;

        /**
         * Uppercase names continue the same run without a gap: A is 16, and counting on to P gives
         * 16 + 15 = 31.
         */
        @StyleableIndex
        public static final int A = 16;

        @StyleableIndex
        public static final int B = 17;

        @StyleableIndex
        public static final int C = 18;

        @StyleableIndex
        public static final int D = 19;

        @StyleableIndex
        public static final int E = 20;

        @StyleableIndex
        public static final int F = 21;

        @StyleableIndex
        public static final int G = 22;

        @StyleableIndex
        public static final int H = 23;

        @StyleableIndex
        public static final int I = 24;

        @StyleableIndex
        public static final int J = 25;

        @StyleableIndex
        public static final int K = 26;

        @StyleableIndex
        public static final int L = 27;

        @StyleableIndex
        public static final int M = 28;

        @StyleableIndex
        public static final int N = 29;

        @StyleableIndex
        public static final int O = 30;

        /**
         * P is the last field of the k run; its value of 31 plus one gives that run's size of 32.
         */
        @StyleableIndex
        public static final int P = 31;

        /**
         * The fifth run, Q to X0, holds positions 0 to 59, sixty in all. Q is the forty-third name
         * in the class (index 42), but it holds 0 because a new run begins here.
         */
        @StyleableIndex
        public static final int Q = 0;

        @StyleableIndex
        public static final int R = 1;

        @StyleableIndex
        public static final int S = 2;

        @StyleableIndex
        public static final int T = 3;

        @StyleableIndex
        public static final int U = 4;

        @StyleableIndex
        public static final int V = 5;

        @StyleableIndex
        public static final int W = 6;

        @StyleableIndex
        public static final int X = 7;

        @StyleableIndex
        public static final int Y = 8;

        @StyleableIndex
        public static final int Z = 9;

        /**
         * After Z the names gain a digit suffix (a0, b0 and so on) while the value keeps counting:
         * Q to Z take 0 to 9, so a0 takes 10.
         */
        @StyleableIndex
        public static final int a0 = 10;

        @StyleableIndex
        public static final int b0 = 11;

        @StyleableIndex
        public static final int c0 = 12;

        @StyleableIndex
        public static final int d0 = 13;

        @StyleableIndex
        public static final int e0 = 14;

        @StyleableIndex
        public static final int f0 = 15;

        @StyleableIndex
        public static final int g0 = 16;

        @StyleableIndex
        public static final int h0 = 17;

        @StyleableIndex
        public static final int i0 = 18;

        @StyleableIndex
        public static final int j0 = 19;

        @StyleableIndex
        public static final int k0 = 20;

        @StyleableIndex
        public static final int l0 = 21;

        @StyleableIndex
        public static final int m0 = 22;

        @StyleableIndex
        public static final int n0 = 23;

        @StyleableIndex
        public static final int o0 = 24;

        @StyleableIndex
        public static final int p0 = 25;

        @StyleableIndex
        public static final int q0 = 26;

        @StyleableIndex
        public static final int r0 = 27;

        @StyleableIndex
        public static final int s0 = 28;

        @StyleableIndex
        public static final int t0 = 29;

        @StyleableIndex
        public static final int u0 = 30;

        @StyleableIndex
        public static final int v0 = 31;

        @StyleableIndex
        public static final int w0 = 32;

        @StyleableIndex
        public static final int x0 = 33;

        @StyleableIndex
        public static final int y0 = 34;

        @StyleableIndex
        public static final int z0 = 35;

        /**
         * Worked position within the Q run: Q to Z fill 0 to 9 and a0 to z0 fill 10 to 35, so A0
         * lands on 36.
         */
        @StyleableIndex
        public static final int A0 = 36;

        @StyleableIndex
        public static final int B0 = 37;

        @StyleableIndex
        public static final int C0 = 38;

        @StyleableIndex
        public static final int D0 = 39;

        @StyleableIndex
        public static final int E0 = 40;

        @StyleableIndex
        public static final int F0 = 41;

        @StyleableIndex
        public static final int G0 = 42;

        @StyleableIndex
        public static final int H0 = 43;

        @StyleableIndex
        public static final int I0 = 44;

        @StyleableIndex
        public static final int J0 = 45;

        @StyleableIndex
        public static final int K0 = 46;

        @StyleableIndex
        public static final int L0 = 47;

        @StyleableIndex
        public static final int M0 = 48;

        @StyleableIndex
        public static final int N0 = 49;

        @StyleableIndex
        public static final int O0 = 50;

        @StyleableIndex
        public static final int P0 = 51;

        @StyleableIndex
        public static final int Q0 = 52;

        @StyleableIndex
        public static final int R0 = 53;

        @StyleableIndex
        public static final int S0 = 54;

        @StyleableIndex
        public static final int T0 = 55;

        @StyleableIndex
        public static final int U0 = 56;

        @StyleableIndex
        public static final int V0 = 57;

        @StyleableIndex
        public static final int W0 = 58;

        /**
         * X0 closes the Q run at 59; the count of 60 is 10 names from Q to Z plus 50 names from a0
         * to X0.
         */
        @StyleableIndex
        public static final int X0 = 59;

        /**
         * The sixth run has only Y0 and Z0, at positions 0 and 1.
         */
        @StyleableIndex
        public static final int Y0 = 0;

        @StyleableIndex
        public static final int Z0 = 1;

        /**
         * The seventh run, a1 to B2, is the longest at 80 positions, 0 to 79. Worked count: a1 to
         * Z1 is 52 names taking 0 to 51, and a2 to B2 is 28 more taking 52 to 79.
         */
        @StyleableIndex
        public static final int a1 = 0;

        @StyleableIndex
        public static final int b1 = 1;

        @StyleableIndex
        public static final int c1 = 2;

        @StyleableIndex
        public static final int d1 = 3;

        @StyleableIndex
        public static final int e1 = 4;

        @StyleableIndex
        public static final int f1 = 5;

        @StyleableIndex
        public static final int g1 = 6;

        @StyleableIndex
        public static final int h1 = 7;

        @StyleableIndex
        public static final int i1 = 8;

        @StyleableIndex
        public static final int j1 = 9;

        @StyleableIndex
        public static final int k1 = 10;

        @StyleableIndex
        public static final int l1 = 11;

        @StyleableIndex
        public static final int m1 = 12;

        @StyleableIndex
        public static final int n1 = 13;

        @StyleableIndex
        public static final int o1 = 14;

        @StyleableIndex
        public static final int p1 = 15;

        @StyleableIndex
        public static final int q1 = 16;

        @StyleableIndex
        public static final int r1 = 17;

        @StyleableIndex
        public static final int s1 = 18;

        @StyleableIndex
        public static final int t1 = 19;

        @StyleableIndex
        public static final int u1 = 20;

        @StyleableIndex
        public static final int v1 = 21;

        @StyleableIndex
        public static final int w1 = 22;

        @StyleableIndex
        public static final int x1 = 23;

        @StyleableIndex
        public static final int y1 = 24;

        @StyleableIndex
        public static final int z1 = 25;

        @StyleableIndex
        public static final int A1 = 26;

        @StyleableIndex
        public static final int B1 = 27;

        @StyleableIndex
        public static final int C1 = 28;

        @StyleableIndex
        public static final int D1 = 29;

        @StyleableIndex
        public static final int E1 = 30;

        @StyleableIndex
        public static final int F1 = 31;

        @StyleableIndex
        public static final int G1 = 32;

        @StyleableIndex
        public static final int H1 = 33;

        @StyleableIndex
        public static final int I1 = 34;

        @StyleableIndex
        public static final int J1 = 35;

        @StyleableIndex
        public static final int K1 = 36;

        @StyleableIndex
        public static final int L1 = 37;

        @StyleableIndex
        public static final int M1 = 38;

        @StyleableIndex
        public static final int N1 = 39;

        @StyleableIndex
        public static final int O1 = 40;

        @StyleableIndex
        public static final int P1 = 41;

        @StyleableIndex
        public static final int Q1 = 42;

        @StyleableIndex
        public static final int R1 = 43;

        @StyleableIndex
        public static final int S1 = 44;

        @StyleableIndex
        public static final int T1 = 45;

        @StyleableIndex
        public static final int U1 = 46;

        @StyleableIndex
        public static final int V1 = 47;

        @StyleableIndex
        public static final int W1 = 48;

        @StyleableIndex
        public static final int X1 = 49;

        @StyleableIndex
        public static final int Y1 = 50;

        @StyleableIndex
        public static final int Z1 = 51;

        /**
         * The suffix changes from 1 to 2 here with no break in the run: Z1 held 51, so a2 holds
         * 52.
         */
        @StyleableIndex
        public static final int a2 = 52;

        @StyleableIndex
        public static final int b2 = 53;

        @StyleableIndex
        public static final int c2 = 54;

        @StyleableIndex
        public static final int d2 = 55;

        @StyleableIndex
        public static final int e2 = 56;

        @StyleableIndex
        public static final int f2 = 57;

        @StyleableIndex
        public static final int g2 = 58;

        @StyleableIndex
        public static final int h2 = 59;

        @StyleableIndex
        public static final int i2 = 60;

        @StyleableIndex
        public static final int j2 = 61;

        @StyleableIndex
        public static final int k2 = 62;

        @StyleableIndex
        public static final int l2 = 63;

        @StyleableIndex
        public static final int m2 = 64;

        @StyleableIndex
        public static final int n2 = 65;

        @StyleableIndex
        public static final int o2 = 66;

        @StyleableIndex
        public static final int p2 = 67;

        @StyleableIndex
        public static final int q2 = 68;

        @StyleableIndex
        public static final int r2 = 69;

        @StyleableIndex
        public static final int s2 = 70;

        @StyleableIndex
        public static final int t2 = 71;

        @StyleableIndex
        public static final int u2 = 72;

        @StyleableIndex
        public static final int v2 = 73;

        @StyleableIndex
        public static final int w2 = 74;

        @StyleableIndex
        public static final int x2 = 75;

        @StyleableIndex
        public static final int y2 = 76;

        @StyleableIndex
        public static final int z2 = 77;

        @StyleableIndex
        public static final int A2 = 78;

        /**
         * B2 ends the longest run at 79, so positions drawn from this run span 0 to 79 and no
         * wider.
         */
        @StyleableIndex
        public static final int B2 = 79;

        /**
         * The eighth run has only C2 and D2, at positions 0 and 1, the same pair of values as Y0
         * and Z0.
         */
        @StyleableIndex
        public static final int C2 = 0;

        @StyleableIndex
        public static final int D2 = 1;

        /**
         * The ninth run, E2 to K2, holds seven positions, 0 to 6.
         */
        @StyleableIndex
        public static final int E2 = 0;

        @StyleableIndex
        public static final int F2 = 1;

        @StyleableIndex
        public static final int G2 = 2;

        @StyleableIndex
        public static final int H2 = 3;

        @StyleableIndex
        public static final int I2 = 4;

        @StyleableIndex
        public static final int J2 = 5;

        @StyleableIndex
        public static final int K2 = 6;

        /**
         * The tenth run, L2 to W2, holds twelve positions, 0 to 11.
         */
        @StyleableIndex
        public static final int L2 = 0;

        @StyleableIndex
        public static final int M2 = 1;

        @StyleableIndex
        public static final int N2 = 2;

        @StyleableIndex
        public static final int O2 = 3;

        @StyleableIndex
        public static final int P2 = 4;

        @StyleableIndex
        public static final int Q2 = 5;

        @StyleableIndex
        public static final int R2 = 6;

        @StyleableIndex
        public static final int S2 = 7;

        @StyleableIndex
        public static final int T2 = 8;

        @StyleableIndex
        public static final int U2 = 9;

        @StyleableIndex
        public static final int V2 = 10;

        @StyleableIndex
        public static final int W2 = 11;

        /**
         * The eleventh run, X2 to g3, holds ten positions: X2, Y2 and Z2 take 0 to 2, and a3 to g3
         * take 3 to 9.
         */
        @StyleableIndex
        public static final int X2 = 0;

        @StyleableIndex
        public static final int Y2 = 1;

        @StyleableIndex
        public static final int Z2 = 2;

        @StyleableIndex
        public static final int a3 = 3;

        @StyleableIndex
        public static final int b3 = 4;

        @StyleableIndex
        public static final int c3 = 5;

        @StyleableIndex
        public static final int d3 = 6;

        @StyleableIndex
        public static final int e3 = 7;

        @StyleableIndex
        public static final int f3 = 8;

        @StyleableIndex
        public static final int g3 = 9;

        /**
         * The twelfth run, h3 to m3, holds six positions, 0 to 5.
         */
        @StyleableIndex
        public static final int h3 = 0;

        @StyleableIndex
        public static final int i3 = 1;

        @StyleableIndex
        public static final int j3 = 2;

        @StyleableIndex
        public static final int k3 = 3;

        @StyleableIndex
        public static final int l3 = 4;

        @StyleableIndex
        public static final int m3 = 5;

        /**
         * The thirteenth run, n3 to w3, holds ten positions, 0 to 9.
         */
        @StyleableIndex
        public static final int n3 = 0;

        @StyleableIndex
        public static final int o3 = 1;

        @StyleableIndex
        public static final int p3 = 2;

        @StyleableIndex
        public static final int q3 = 3;

        @StyleableIndex
        public static final int r3 = 4;

        @StyleableIndex
        public static final int s3 = 5;

        @StyleableIndex
        public static final int t3 = 6;

        @StyleableIndex
        public static final int u3 = 7;

        @StyleableIndex
        public static final int v3 = 8;

        @StyleableIndex
        public static final int w3 = 9;

        /**
         * The fourteenth run, x3 to I3, holds twelve positions: x3 to z3 take 0 to 2, and A3 to I3
         * take 3 to 11.
         */
        @StyleableIndex
        public static final int x3 = 0;

        @StyleableIndex
        public static final int y3 = 1;

        @StyleableIndex
        public static final int z3 = 2;

        @StyleableIndex
        public static final int A3 = 3;

        @StyleableIndex
        public static final int B3 = 4;

        @StyleableIndex
        public static final int C3 = 5;

        @StyleableIndex
        public static final int D3 = 6;

        @StyleableIndex
        public static final int E3 = 7;

        @StyleableIndex
        public static final int F3 = 8;

        @StyleableIndex
        public static final int G3 = 9;

        @StyleableIndex
        public static final int H3 = 10;

        @StyleableIndex
        public static final int I3 = 11;

        /**
         * The fifteenth run has only J3 and K3, at positions 0 and 1.
         */
        @StyleableIndex
        public static final int J3 = 0;

        @StyleableIndex
        public static final int K3 = 1;

        /**
         * L3 forms a run of one. It sits between K3 at 1 and M3 at 0, so its only position is 0.
         */
        @StyleableIndex
        public static final int L3 = 0;

        /**
         * The seventeenth run, M3 to R3, holds six positions, 0 to 5.
         */
        @StyleableIndex
        public static final int M3 = 0;

        @StyleableIndex
        public static final int N3 = 1;

        @StyleableIndex
        public static final int O3 = 2;

        @StyleableIndex
        public static final int P3 = 3;

        @StyleableIndex
        public static final int Q3 = 4;

        @StyleableIndex
        public static final int R3 = 5;

        /**
         * The eighteenth run, S3 to X3, holds six positions, 0 to 5, the same values as the M3
         * run.
         */
        @StyleableIndex
        public static final int S3 = 0;

        @StyleableIndex
        public static final int T3 = 1;

        @StyleableIndex
        public static final int U3 = 2;

        @StyleableIndex
        public static final int V3 = 3;

        @StyleableIndex
        public static final int W3 = 4;

        @StyleableIndex
        public static final int X3 = 5;

        /**
         * The nineteenth run, Y3 to o4, holds seventeen positions, 0 to 16: Y3 and Z3 take 0 and
         * 1, and a4 to o4 take 2 to 16.
         */
        @StyleableIndex
        public static final int Y3 = 0;

        @StyleableIndex
        public static final int Z3 = 1;

        @StyleableIndex
        public static final int a4 = 2;

        @StyleableIndex
        public static final int b4 = 3;

        @StyleableIndex
        public static final int c4 = 4;

        @StyleableIndex
        public static final int d4 = 5;

        @StyleableIndex
        public static final int e4 = 6;

        @StyleableIndex
        public static final int f4 = 7;

        @StyleableIndex
        public static final int g4 = 8;

        @StyleableIndex
        public static final int h4 = 9;

        @StyleableIndex
        public static final int i4 = 10;

        @StyleableIndex
        public static final int j4 = 11;

        @StyleableIndex
        public static final int k4 = 12;

        @StyleableIndex
        public static final int l4 = 13;

        @StyleableIndex
        public static final int m4 = 14;

        @StyleableIndex
        public static final int n4 = 15;

        @StyleableIndex
        public static final int o4 = 16;

        /**
         * The twentieth run, p4 to z4, holds eleven positions, 0 to 10.
         */
        @StyleableIndex
        public static final int p4 = 0;

        @StyleableIndex
        public static final int q4 = 1;

        @StyleableIndex
        public static final int r4 = 2;

        @StyleableIndex
        public static final int s4 = 3;

        @StyleableIndex
        public static final int t4 = 4;

        @StyleableIndex
        public static final int u4 = 5;

        @StyleableIndex
        public static final int v4 = 6;

        @StyleableIndex
        public static final int w4 = 7;

        @StyleableIndex
        public static final int x4 = 8;

        @StyleableIndex
        public static final int y4 = 9;

        @StyleableIndex
        public static final int z4 = 10;

        /**
         * The twenty-first run has only A4 and B4, at positions 0 and 1.
         */
        @StyleableIndex
        public static final int A4 = 0;

        @StyleableIndex
        public static final int B4 = 1;

        /**
         * The twenty-second run, C4 to G4, holds five positions, 0 to 4.
         */
        @StyleableIndex
        public static final int C4 = 0;

        @StyleableIndex
        public static final int D4 = 1;

        @StyleableIndex
        public static final int E4 = 2;

        @StyleableIndex
        public static final int F4 = 3;

        @StyleableIndex
        public static final int G4 = 4;

        /**
         * H4 is another run of one, with value 0, between G4 at 4 and I4 at 0.
         */
        @StyleableIndex
        public static final int H4 = 0;

        /**
         * The twenty-fourth run, I4 to f5, holds twenty-four positions: I4 to Z4 take 0 to 17, and
         * a5 to f5 take 18 to 23.
         */
        @StyleableIndex
        public static final int I4 = 0;

        @StyleableIndex
        public static final int J4 = 1;

        @StyleableIndex
        public static final int K4 = 2;

        @StyleableIndex
        public static final int L4 = 3;

        @StyleableIndex
        public static final int M4 = 4;

        @StyleableIndex
        public static final int N4 = 5;

        @StyleableIndex
        public static final int O4 = 6;

        @StyleableIndex
        public static final int P4 = 7;

        @StyleableIndex
        public static final int Q4 = 8;

        @StyleableIndex
        public static final int R4 = 9;

        @StyleableIndex
        public static final int S4 = 10;

        @StyleableIndex
        public static final int T4 = 11;

        @StyleableIndex
        public static final int U4 = 12;

        @StyleableIndex
        public static final int V4 = 13;

        @StyleableIndex
        public static final int W4 = 14;

        @StyleableIndex
        public static final int X4 = 15;

        @StyleableIndex
        public static final int Y4 = 16;

        @StyleableIndex
        public static final int Z4 = 17;

        @StyleableIndex
        public static final int a5 = 18;

        @StyleableIndex
        public static final int b5 = 19;

        @StyleableIndex
        public static final int c5 = 20;

        @StyleableIndex
        public static final int d5 = 21;

        @StyleableIndex
        public static final int e5 = 22;

        @StyleableIndex
        public static final int f5 = 23;

        /**
         * The twenty-fifth run, g5 to u5, holds fifteen positions, 0 to 14.
         */
        @StyleableIndex
        public static final int g5 = 0;

        @StyleableIndex
        public static final int h5 = 1;

        @StyleableIndex
        public static final int i5 = 2;

        @StyleableIndex
        public static final int j5 = 3;

        @StyleableIndex
        public static final int k5 = 4;

        @StyleableIndex
        public static final int l5 = 5;

        @StyleableIndex
        public static final int m5 = 6;

        @StyleableIndex
        public static final int n5 = 7;

        @StyleableIndex
        public static final int o5 = 8;

        @StyleableIndex
        public static final int p5 = 9;

        @StyleableIndex
        public static final int q5 = 10;

        @StyleableIndex
        public static final int r5 = 11;

        @StyleableIndex
        public static final int s5 = 12;

        @StyleableIndex
        public static final int t5 = 13;

        @StyleableIndex
        public static final int u5 = 14;

        /**
         * The twenty-sixth run, v5 to T5, holds twenty-five positions: v5 to z5 take 0 to 4, and
         * A5 to T5 take 5 to 24.
         */
        @StyleableIndex
        public static final int v5 = 0;

        @StyleableIndex
        public static final int w5 = 1;

        @StyleableIndex
        public static final int x5 = 2;

        @StyleableIndex
        public static final int y5 = 3;

        @StyleableIndex
        public static final int z5 = 4;

        @StyleableIndex
        public static final int A5 = 5;

        @StyleableIndex
        public static final int B5 = 6;

        @StyleableIndex
        public static final int C5 = 7;

        @StyleableIndex
        public static final int D5 = 8;

        @StyleableIndex
        public static final int E5 = 9;

        @StyleableIndex
        public static final int F5 = 10;

        @StyleableIndex
        public static final int G5 = 11;

        @StyleableIndex
        public static final int H5 = 12;

        @StyleableIndex
        public static final int I5 = 13;

        @StyleableIndex
        public static final int J5 = 14;

        @StyleableIndex
        public static final int K5 = 15;

        @StyleableIndex
        public static final int L5 = 16;

        @StyleableIndex
        public static final int M5 = 17;

        @StyleableIndex
        public static final int N5 = 18;

        @StyleableIndex
        public static final int O5 = 19;

        @StyleableIndex
        public static final int P5 = 20;

        @StyleableIndex
        public static final int Q5 = 21;

        @StyleableIndex
        public static final int R5 = 22;

        @StyleableIndex
        public static final int S5 = 23;

        @StyleableIndex
        public static final int T5 = 24;

        /**
         * U5 is the third run of one, with value 0, between T5 at 24 and V5 at 0.
         */
        @StyleableIndex
        public static final int U5 = 0;

        /**
         * The last run, V5 to Z5, holds five positions, 0 to 4.
         */
        @StyleableIndex
        public static final int V5 = 0;

        @StyleableIndex
        public static final int W5 = 1;

        @StyleableIndex
        public static final int X5 = 2;

        @StyleableIndex
        public static final int Y5 = 3;

        /**
         * Z5 is the last StyleableIds field. With names in the order a to z, then A to Z, then the
         * same again with suffixes 0 to 5, it closes seven full blocks of 52 names, which is 364
         * fields.
         */
        @StyleableIndex
        public static final int Z5 = 4;

    }

    /** 样式资源 ID */
    public static final class StyleIds {
        /**
         * Unlike StyleableIds, these values are IDs. All share the high half 0x7f16, and the low
         * half counts up from 1, so a is 0x7f160001. Each literal stays below 0x80000000, so it
         * reads as a positive int; a hex literal whose first byte is 0x80 or more would come out
         * negative.
         */
        @StyleId
        public static final int a = 0x7f160001;

        @StyleId
        public static final int b = 0x7f160002;

        @StyleId
        public static final int c = 0x7f160003;

        @StyleId
        public static final int d = 0x7f160004;

        @StyleId
        public static final int e = 0x7f160005;

        @StyleId
        public static final int f = 0x7f160006;

        @StyleId
        public static final int g = 0x7f160007;

        @StyleId
        public static final int h = 0x7f160008;

        @StyleId
        public static final int i = 0x7f160009;

        /**
         * j is where the low digit passes 9. The tenth name takes 0x0a, not 0x10, because the
         * values are hexadecimal.
         */
        @StyleId
        public static final int j = 0x7f16000a;

        @StyleId
        public static final int k = 0x7f16000b;

        @StyleId
        public static final int l = 0x7f16000c;

        @StyleId
        public static final int m = 0x7f16000d;

        @StyleId
        public static final int n = 0x7f16000e;

        @StyleId
        public static final int o = 0x7f16000f;

        /**
         * p carries the low half from 0x0f to 0x10, which is the sixteenth value.
         */
        @StyleId
        public static final int p = 0x7f160010;

        @StyleId
        public static final int q = 0x7f160011;

        @StyleId
        public static final int r = 0x7f160012;

        @StyleId
        public static final int s = 0x7f160013;

        /**
         * t closes the block at 0x7f160014, low half 20, matching the twenty fields a to t. The
         * next value in the pattern would be 0x7f160015.
         */
        @StyleId
        public static final int t = 0x7f160014;

    }

    /** 字符串资源 ID */
    public static final class StringIds {
        /**
         * String IDs use the high half 0x7f15, one below StyleIds, so no value here equals any
         * StyleIds value, and one switch may use fields of both classes as case labels. The low
         * half starts at 1 for a.
         */
        @StringId
        public static final int a = 0x7f150001;

        @StringId
        public static final int b = 0x7f150002;

        @StringId
        public static final int c = 0x7f150003;

        @StringId
        public static final int d = 0x7f150004;

        @StringId
        public static final int e = 0x7f150005;

        @StringId
        public static final int f = 0x7f150006;

        @StringId
        public static final int g = 0x7f150007;

        @StringId
        public static final int h = 0x7f150008;

        @StringId
        public static final int i = 0x7f150009;

        @StringId
        public static final int j = 0x7f15000a;

        @StringId
        public static final int k = 0x7f15000b;

        @StringId
        public static final int l = 0x7f15000c;

        @StringId
        public static final int m = 0x7f15000d;

        @StringId
        public static final int n = 0x7f15000e;

        @StringId
        public static final int o = 0x7f15000f;

        @StringId
        public static final int p = 0x7f150010;

        @StringId
        public static final int q = 0x7f150011;

        @StringId
        public static final int r = 0x7f150012;

        @StringId
        public static final int s = 0x7f150013;

        @StringId
        public static final int t = 0x7f150014;

        @StringId
        public static final int u = 0x7f150015;

        @StringId
        public static final int v = 0x7f150016;

        @StringId
        public static final int w = 0x7f150017;

        @StringId
        public static final int x = 0x7f150018;

        @StringId
        public static final int y = 0x7f150019;

        @StringId
        public static final int z = 0x7f15001a;

        /**
         * A takes 0x1b, which is 27: the 26 lowercase names fill 1 to 26, and the uppercase names
         * continue from there.
         */
        @StringId
        public static final int A = 0x7f15001b;

        @StringId
        public static final int B = 0x7f15001c;

        @StringId
        public static final int C = 0x7f15001d;

        @StringId
        public static final int D = 0x7f15001e;

        @StringId
        public static final int E = 0x7f15001f;

        @StringId
        public static final int F = 0x7f150020;

        @StringId
        public static final int G = 0x7f150021;

        @StringId
        public static final int H = 0x7f150022;

        @StringId
        public static final int I = 0x7f150023;

        @StringId
        public static final int J = 0x7f150024;

        @StringId
        public static final int K = 0x7f150025;

        @StringId
        public static final int L = 0x7f150026;

        @StringId
        public static final int M = 0x7f150027;

        @StringId
        public static final int N = 0x7f150028;

        @StringId
        public static final int O = 0x7f150029;

        @StringId
        public static final int P = 0x7f15002a;

        @StringId
        public static final int Q = 0x7f15002b;

        @StringId
        public static final int R = 0x7f15002c;

        @StringId
        public static final int S = 0x7f15002d;

        @StringId
        public static final int T = 0x7f15002e;

        @StringId
        public static final int U = 0x7f15002f;

        @StringId
        public static final int V = 0x7f150030;

        @StringId
        public static final int W = 0x7f150031;

        @StringId
        public static final int X = 0x7f150032;

        @StringId
        public static final int Y = 0x7f150033;

        /**
         * Z takes 0x34, which is 52, the last single-letter name.
         */
        @StringId
        public static final int Z = 0x7f150034;

        /**
         * a0 takes 0x35, which is 53, the first name with a digit suffix. In each ID class here,
         * the low half equals block times 52, plus letter index, plus 1. Unsuffixed names form
         * block 0, suffix n forms block n + 1, and letters are indexed a = 0 through Z = 51.
         */
        @StringId
        public static final int a0 = 0x7f150035;

        @StringId
        public static final int b0 = 0x7f150036;

        @StringId
        public static final int c0 = 0x7f150037;

        @StringId
        public static final int d0 = 0x7f150038;

        @StringId
        public static final int e0 = 0x7f150039;

        @StringId
        public static final int f0 = 0x7f15003a;

        @StringId
        public static final int g0 = 0x7f15003b;

        @StringId
        public static final int h0 = 0x7f15003c;

        @StringId
        public static final int i0 = 0x7f15003d;

        @StringId
        public static final int j0 = 0x7f15003e;

        @StringId
        public static final int k0 = 0x7f15003f;

        @StringId
        public static final int l0 = 0x7f150040;

        @StringId
        public static final int m0 = 0x7f150041;

        @StringId
        public static final int n0 = 0x7f150042;

        @StringId
        public static final int o0 = 0x7f150043;

        @StringId
        public static final int p0 = 0x7f150044;

        @StringId
        public static final int q0 = 0x7f150045;

        @StringId
        public static final int r0 = 0x7f150046;

        @StringId
        public static final int s0 = 0x7f150047;

        @StringId
        public static final int t0 = 0x7f150048;

        @StringId
        public static final int u0 = 0x7f150049;

        @StringId
        public static final int v0 = 0x7f15004a;

        @StringId
        public static final int w0 = 0x7f15004b;

        @StringId
        public static final int x0 = 0x7f15004c;

        @StringId
        public static final int y0 = 0x7f15004d;

        @StringId
        public static final int z0 = 0x7f15004e;

        @StringId
        public static final int A0 = 0x7f15004f;

        @StringId
        public static final int B0 = 0x7f150050;

        @StringId
        public static final int C0 = 0x7f150051;

        @StringId
        public static final int D0 = 0x7f150052;

        @StringId
        public static final int E0 = 0x7f150053;

        @StringId
        public static final int F0 = 0x7f150054;

        @StringId
        public static final int G0 = 0x7f150055;

        @StringId
        public static final int H0 = 0x7f150056;

        /**
         * I0 closes the block at 0x57, which is 87: 52 single letters plus a0 to I0, which is 26 +
         * 9 = 35 more.
         */
        @StringId
        public static final int I0 = 0x7f150057;

    }

    /** 布局资源 ID */
    public static final class LayoutIds {
        /**
         * Layout IDs use the high half 0x7f0f, and a holds low half 1. The same name a holds a
         * different value in each nested class, so qualifying by class name keeps them apart.
         * Importing a name such as a statically from two of these classes makes any unqualified
         * use of it ambiguous, which is a compile error.
         */
        @LayoutId
        public static final int a = 0x7f0f0001;

        @LayoutId
        public static final int b = 0x7f0f0002;

        @LayoutId
        public static final int c = 0x7f0f0003;

        @LayoutId
        public static final int d = 0x7f0f0004;

        @LayoutId
        public static final int e = 0x7f0f0005;

        @LayoutId
        public static final int f = 0x7f0f0006;

        @LayoutId
        public static final int g = 0x7f0f0007;

        @LayoutId
        public static final int h = 0x7f0f0008;

        @LayoutId
        public static final int i = 0x7f0f0009;

        @LayoutId
        public static final int j = 0x7f0f000a;

        @LayoutId
        public static final int k = 0x7f0f000b;

        @LayoutId
        public static final int l = 0x7f0f000c;

        @LayoutId
        public static final int m = 0x7f0f000d;

        @LayoutId
        public static final int n = 0x7f0f000e;

        @LayoutId
        public static final int o = 0x7f0f000f;

        @LayoutId
        public static final int p = 0x7f0f0010;

        @LayoutId
        public static final int q = 0x7f0f0011;

        @LayoutId
        public static final int r = 0x7f0f0012;

        @LayoutId
        public static final int s = 0x7f0f0013;

        @LayoutId
        public static final int t = 0x7f0f0014;

        @LayoutId
        public static final int u = 0x7f0f0015;

        @LayoutId
        public static final int v = 0x7f0f0016;

        @LayoutId
        public static final int w = 0x7f0f0017;

        @LayoutId
        public static final int x = 0x7f0f0018;

        @LayoutId
        public static final int y = 0x7f0f0019;

        @LayoutId
        public static final int z = 0x7f0f001a;

        @LayoutId
        public static final int A = 0x7f0f001b;

        @LayoutId
        public static final int B = 0x7f0f001c;

        @LayoutId
        public static final int C = 0x7f0f001d;

        @LayoutId
        public static final int D = 0x7f0f001e;

        @LayoutId
        public static final int E = 0x7f0f001f;

        @LayoutId
        public static final int F = 0x7f0f0020;

        @LayoutId
        public static final int G = 0x7f0f0021;

        @LayoutId
        public static final int H = 0x7f0f0022;

        @LayoutId
        public static final int I = 0x7f0f0023;

        @LayoutId
        public static final int J = 0x7f0f0024;

        @LayoutId
        public static final int K = 0x7f0f0025;

        @LayoutId
        public static final int L = 0x7f0f0026;

        @LayoutId
        public static final int M = 0x7f0f0027;

        @LayoutId
        public static final int N = 0x7f0f0028;

        @LayoutId
        public static final int O = 0x7f0f0029;

        @LayoutId
        public static final int P = 0x7f0f002a;

        @LayoutId
        public static final int Q = 0x7f0f002b;

        @LayoutId
        public static final int R = 0x7f0f002c;

        @LayoutId
        public static final int S = 0x7f0f002d;

        @LayoutId
        public static final int T = 0x7f0f002e;

        @LayoutId
        public static final int U = 0x7f0f002f;

        @LayoutId
        public static final int V = 0x7f0f0030;

        @LayoutId
        public static final int W = 0x7f0f0031;

        @LayoutId
        public static final int X = 0x7f0f0032;

        @LayoutId
        public static final int Y = 0x7f0f0033;

        @LayoutId
        public static final int Z = 0x7f0f0034;

        /**
         * a0 at 0x35, which is 53, starts the suffix-0 names: block 1 × 52 + 0 + 1.
         */
        @LayoutId
        public static final int a0 = 0x7f0f0035;

        @LayoutId
        public static final int b0 = 0x7f0f0036;

        @LayoutId
        public static final int c0 = 0x7f0f0037;

        @LayoutId
        public static final int d0 = 0x7f0f0038;

        @LayoutId
        public static final int e0 = 0x7f0f0039;

        @LayoutId
        public static final int f0 = 0x7f0f003a;

        @LayoutId
        public static final int g0 = 0x7f0f003b;

        @LayoutId
        public static final int h0 = 0x7f0f003c;

        @LayoutId
        public static final int i0 = 0x7f0f003d;

        @LayoutId
        public static final int j0 = 0x7f0f003e;

        @LayoutId
        public static final int k0 = 0x7f0f003f;

        @LayoutId
        public static final int l0 = 0x7f0f0040;

        @LayoutId
        public static final int m0 = 0x7f0f0041;

        @LayoutId
        public static final int n0 = 0x7f0f0042;

        @LayoutId
        public static final int o0 = 0x7f0f0043;

        @LayoutId
        public static final int p0 = 0x7f0f0044;

        @LayoutId
        public static final int q0 = 0x7f0f0045;

        @LayoutId
        public static final int r0 = 0x7f0f0046;

        @LayoutId
        public static final int s0 = 0x7f0f0047;

        @LayoutId
        public static final int t0 = 0x7f0f0048;

        @LayoutId
        public static final int u0 = 0x7f0f0049;

        @LayoutId
        public static final int v0 = 0x7f0f004a;

        @LayoutId
        public static final int w0 = 0x7f0f004b;

        @LayoutId
        public static final int x0 = 0x7f0f004c;

        @LayoutId
        public static final int y0 = 0x7f0f004d;

        @LayoutId
        public static final int z0 = 0x7f0f004e;

        @LayoutId
        public static final int A0 = 0x7f0f004f;

        @LayoutId
        public static final int B0 = 0x7f0f0050;

        @LayoutId
        public static final int C0 = 0x7f0f0051;

        @LayoutId
        public static final int D0 = 0x7f0f0052;

        @LayoutId
        public static final int E0 = 0x7f0f0053;

        @LayoutId
        public static final int F0 = 0x7f0f0054;

        @LayoutId
        public static final int G0 = 0x7f0f0055;

        @LayoutId
        public static final int H0 = 0x7f0f0056;

        @LayoutId
        public static final int I0 = 0x7f0f0057;

        @LayoutId
        public static final int J0 = 0x7f0f0058;

        @LayoutId
        public static final int K0 = 0x7f0f0059;

        @LayoutId
        public static final int L0 = 0x7f0f005a;

        @LayoutId
        public static final int M0 = 0x7f0f005b;

        @LayoutId
        public static final int N0 = 0x7f0f005c;

        @LayoutId
        public static final int O0 = 0x7f0f005d;

        @LayoutId
        public static final int P0 = 0x7f0f005e;

        @LayoutId
        public static final int Q0 = 0x7f0f005f;

        @LayoutId
        public static final int R0 = 0x7f0f0060;

        @LayoutId
        public static final int S0 = 0x7f0f0061;

        @LayoutId
        public static final int T0 = 0x7f0f0062;

        @LayoutId
        public static final int U0 = 0x7f0f0063;

        @LayoutId
        public static final int V0 = 0x7f0f0064;

        @LayoutId
        public static final int W0 = 0x7f0f0065;

        @LayoutId
        public static final int X0 = 0x7f0f0066;

        @LayoutId
        public static final int Y0 = 0x7f0f0067;

        @LayoutId
        public static final int Z0 = 0x7f0f0068;

        /**
         * a1 at 0x69, which is 105: two full blocks of 52 come first, so 2 × 52 + 0 + 1 = 105.
         */
        @LayoutId
        public static final int a1 = 0x7f0f0069;

        @LayoutId
        public static final int b1 = 0x7f0f006a;

        @LayoutId
        public static final int c1 = 0x7f0f006b;

        @LayoutId
        public static final int d1 = 0x7f0f006c;

        @LayoutId
        public static final int e1 = 0x7f0f006d;

        @LayoutId
        public static final int f1 = 0x7f0f006e;

        @LayoutId
        public static final int g1 = 0x7f0f006f;

        @LayoutId
        public static final int h1 = 0x7f0f0070;

        @LayoutId
        public static final int i1 = 0x7f0f0071;

        @LayoutId
        public static final int j1 = 0x7f0f0072;

        @LayoutId
        public static final int k1 = 0x7f0f0073;

        @LayoutId
        public static final int l1 = 0x7f0f0074;

        @LayoutId
        public static final int m1 = 0x7f0f0075;

        @LayoutId
        public static final int n1 = 0x7f0f0076;

        @LayoutId
        public static final int o1 = 0x7f0f0077;

        @LayoutId
        public static final int p1 = 0x7f0f0078;

        @LayoutId
        public static final int q1 = 0x7f0f0079;

        @LayoutId
        public static final int r1 = 0x7f0f007a;

        /**
         * s1 ends the block at 0x7b, which is 123: 2 × 52 for the first two blocks, plus s at
         * letter index 18, plus 1.
         */
        @LayoutId
        public static final int s1 = 0x7f0f007b;

    }

    /** 整型资源 ID */
    public static final class IntegerIds {
        /**
         * There are two integer IDs, with low halves 1 and 2. Their high half 0x7f0d falls between
         * LayoutIds at 0x7f0f and ViewIds at 0x7f0c, keeping the high halves in strictly
         * descending order down the class list.
         */
        @IntegerId
        public static final int a = 0x7f0d0001;

        @IntegerId
        public static final int b = 0x7f0d0002;

    }

    /** 控件 ID */
    public static final class ViewIds {
        /**
         * View IDs use the high half 0x7f0c and form the largest block: 403 fields with low halves
         * 1 to 0x193. The names pass through seven full blocks of 52 and part of an eighth.
         */
        @ViewId
        public static final int a = 0x7f0c0001;

        @ViewId
        public static final int b = 0x7f0c0002;

        @ViewId
        public static final int c = 0x7f0c0003;

        @ViewId
        public static final int d = 0x7f0c0004;

        @ViewId
        public static final int e = 0x7f0c0005;

        @ViewId
        public static final int f = 0x7f0c0006;

        @ViewId
        public static final int g = 0x7f0c0007;

        @ViewId
        public static final int h = 0x7f0c0008;

        @ViewId
        public static final int i = 0x7f0c0009;

        @ViewId
        public static final int j = 0x7f0c000a;

        @ViewId
        public static final int k = 0x7f0c000b;

        @ViewId
        public static final int l = 0x7f0c000c;

        @ViewId
        public static final int m = 0x7f0c000d;

        @ViewId
        public static final int n = 0x7f0c000e;

        @ViewId
        public static final int o = 0x7f0c000f;

        @ViewId
        public static final int p = 0x7f0c0010;

        @ViewId
        public static final int q = 0x7f0c0011;

        @ViewId
        public static final int r = 0x7f0c0012;

        @ViewId
        public static final int s = 0x7f0c0013;

        @ViewId
        public static final int t = 0x7f0c0014;

        @ViewId
        public static final int u = 0x7f0c0015;

        @ViewId
        public static final int v = 0x7f0c0016;

        @ViewId
        public static final int w = 0x7f0c0017;

        @ViewId
        public static final int x = 0x7f0c0018;

        @ViewId
        public static final int y = 0x7f0c0019;

        @ViewId
        public static final int z = 0x7f0c001a;

        @ViewId
        public static final int A = 0x7f0c001b;

        @ViewId
        public static final int B = 0x7f0c001c;

        @ViewId
        public static final int C = 0x7f0c001d;

        @ViewId
        public static final int D = 0x7f0c001e;

        @ViewId
        public static final int E = 0x7f0c001f;

        @ViewId
        public static final int F = 0x7f0c0020;

        @ViewId
        public static final int G = 0x7f0c0021;

        @ViewId
        public static final int H = 0x7f0c0022;

        @ViewId
        public static final int I = 0x7f0c0023;

        @ViewId
        public static final int J = 0x7f0c0024;

        @ViewId
        public static final int K = 0x7f0c0025;

        @ViewId
        public static final int L = 0x7f0c0026;

        @ViewId
        public static final int M = 0x7f0c0027;

        @ViewId
        public static final int N = 0x7f0c0028;

        @ViewId
        public static final int O = 0x7f0c0029;

        @ViewId
        public static final int P = 0x7f0c002a;

        @ViewId
        public static final int Q = 0x7f0c002b;

        @ViewId
        public static final int R = 0x7f0c002c;

        @ViewId
        public static final int S = 0x7f0c002d;

        @ViewId
        public static final int T = 0x7f0c002e;

        @ViewId
        public static final int U = 0x7f0c002f;

        @ViewId
        public static final int V = 0x7f0c0030;

        @ViewId
        public static final int W = 0x7f0c0031;

        @ViewId
        public static final int X = 0x7f0c0032;

        @ViewId
        public static final int Y = 0x7f0c0033;

        @ViewId
        public static final int Z = 0x7f0c0034;

        /**
         * a0 at 0x35, which is 53, opens block 1, the same position a0 holds in every other ID
         * class.
         */
        @ViewId
        public static final int a0 = 0x7f0c0035;

        @ViewId
        public static final int b0 = 0x7f0c0036;

        @ViewId
        public static final int c0 = 0x7f0c0037;

        @ViewId
        public static final int d0 = 0x7f0c0038;

        @ViewId
        public static final int e0 = 0x7f0c0039;

        @ViewId
        public static final int f0 = 0x7f0c003a;

        @ViewId
        public static final int g0 = 0x7f0c003b;

        @ViewId
        public static final int h0 = 0x7f0c003c;

        @ViewId
        public static final int i0 = 0x7f0c003d;

        @ViewId
        public static final int j0 = 0x7f0c003e;

        @ViewId
        public static final int k0 = 0x7f0c003f;

        @ViewId
        public static final int l0 = 0x7f0c0040;

        @ViewId
        public static final int m0 = 0x7f0c0041;

        @ViewId
        public static final int n0 = 0x7f0c0042;

        @ViewId
        public static final int o0 = 0x7f0c0043;

        @ViewId
        public static final int p0 = 0x7f0c0044;

        @ViewId
        public static final int q0 = 0x7f0c0045;

        @ViewId
        public static final int r0 = 0x7f0c0046;

        @ViewId
        public static final int s0 = 0x7f0c0047;

        @ViewId
        public static final int t0 = 0x7f0c0048;

        @ViewId
        public static final int u0 = 0x7f0c0049;

        @ViewId
        public static final int v0 = 0x7f0c004a;

        @ViewId
        public static final int w0 = 0x7f0c004b;

        @ViewId
        public static final int x0 = 0x7f0c004c;

        @ViewId
        public static final int y0 = 0x7f0c004d;

        @ViewId
        public static final int z0 = 0x7f0c004e;

        @ViewId
        public static final int A0 = 0x7f0c004f;

        @ViewId
        public static final int B0 = 0x7f0c0050;

        @ViewId
        public static final int C0 = 0x7f0c0051;

        @ViewId
        public static final int D0 = 0x7f0c0052;

        @ViewId
        public static final int E0 = 0x7f0c0053;

        @ViewId
        public static final int F0 = 0x7f0c0054;

        @ViewId
        public static final int G0 = 0x7f0c0055;

        @ViewId
        public static final int H0 = 0x7f0c0056;

        @ViewId
        public static final int I0 = 0x7f0c0057;

        @ViewId
        public static final int J0 = 0x7f0c0058;

        @ViewId
        public static final int K0 = 0x7f0c0059;

        @ViewId
        public static final int L0 = 0x7f0c005a;

        @ViewId
        public static final int M0 = 0x7f0c005b;

        @ViewId
        public static final int N0 = 0x7f0c005c;

        @ViewId
        public static final int O0 = 0x7f0c005d;

        @ViewId
        public static final int P0 = 0x7f0c005e;

        @ViewId
        public static final int Q0 = 0x7f0c005f;

        @ViewId
        public static final int R0 = 0x7f0c0060;

        @ViewId
        public static final int S0 = 0x7f0c0061;

        @ViewId
        public static final int T0 = 0x7f0c0062;

        @ViewId
        public static final int U0 = 0x7f0c0063;

        @ViewId
        public static final int V0 = 0x7f0c0064;

        @ViewId
        public static final int W0 = 0x7f0c0065;

        @ViewId
        public static final int X0 = 0x7f0c0066;

        @ViewId
        public static final int Y0 = 0x7f0c0067;

        @ViewId
        public static final int Z0 = 0x7f0c0068;

        /**
         * a1 at 0x69, which is 105, opens block 2: 2 × 52 + 1.
         */
        @ViewId
        public static final int a1 = 0x7f0c0069;

        @ViewId
        public static final int b1 = 0x7f0c006a;

        @ViewId
        public static final int c1 = 0x7f0c006b;

        @ViewId
        public static final int d1 = 0x7f0c006c;

        @ViewId
        public static final int e1 = 0x7f0c006d;

        @ViewId
        public static final int f1 = 0x7f0c006e;

        @ViewId
        public static final int g1 = 0x7f0c006f;

        @ViewId
        public static final int h1 = 0x7f0c0070;

        @ViewId
        public static final int i1 = 0x7f0c0071;

        @ViewId
        public static final int j1 = 0x7f0c0072;

        @ViewId
        public static final int k1 = 0x7f0c0073;

        @ViewId
        public static final int l1 = 0x7f0c0074;

        @ViewId
        public static final int m1 = 0x7f0c0075;

        @ViewId
        public static final int n1 = 0x7f0c0076;

        @ViewId
        public static final int o1 = 0x7f0c0077;

        @ViewId
        public static final int p1 = 0x7f0c0078;

        @ViewId
        public static final int q1 = 0x7f0c0079;

        @ViewId
        public static final int r1 = 0x7f0c007a;

        @ViewId
        public static final int s1 = 0x7f0c007b;

        @ViewId
        public static final int t1 = 0x7f0c007c;

        @ViewId
        public static final int u1 = 0x7f0c007d;

        @ViewId
        public static final int v1 = 0x7f0c007e;

        @ViewId
        public static final int w1 = 0x7f0c007f;

        @ViewId
        public static final int x1 = 0x7f0c0080;

        @ViewId
        public static final int y1 = 0x7f0c0081;

        @ViewId
        public static final int z1 = 0x7f0c0082;

        @ViewId
        public static final int A1 = 0x7f0c0083;

        @ViewId
        public static final int B1 = 0x7f0c0084;

        @ViewId
        public static final int C1 = 0x7f0c0085;

        @ViewId
        public static final int D1 = 0x7f0c0086;

        @ViewId
        public static final int E1 = 0x7f0c0087;

        @ViewId
        public static final int F1 = 0x7f0c0088;

        @ViewId
        public static final int G1 = 0x7f0c0089;

        @ViewId
        public static final int H1 = 0x7f0c008a;

        @ViewId
        public static final int I1 = 0x7f0c008b;

        @ViewId
        public static final int J1 = 0x7f0c008c;

        @ViewId
        public static final int K1 = 0x7f0c008d;

        @ViewId
        public static final int L1 = 0x7f0c008e;

        @ViewId
        public static final int M1 = 0x7f0c008f;

        @ViewId
        public static final int N1 = 0x7f0c0090;

        @ViewId
        public static final int O1 = 0x7f0c0091;

        @ViewId
        public static final int P1 = 0x7f0c0092;

        @ViewId
        public static final int Q1 = 0x7f0c0093;

        @ViewId
        public static final int R1 = 0x7f0c0094;

        @ViewId
        public static final int S1 = 0x7f0c0095;

        @ViewId
        public static final int T1 = 0x7f0c0096;

        @ViewId
        public static final int U1 = 0x7f0c0097;

        @ViewId
        public static final int V1 = 0x7f0c0098;

        @ViewId
        public static final int W1 = 0x7f0c0099;

        @ViewId
        public static final int X1 = 0x7f0c009a;

        @ViewId
        public static final int Y1 = 0x7f0c009b;

        @ViewId
        public static final int Z1 = 0x7f0c009c;

        /**
         * a2 at 0x9d, which is 157, opens block 3: 3 × 52 + 1.
         */
        @ViewId
        public static final int a2 = 0x7f0c009d;

        @ViewId
        public static final int b2 = 0x7f0c009e;

        @ViewId
        public static final int c2 = 0x7f0c009f;

        @ViewId
        public static final int d2 = 0x7f0c00a0;

        @ViewId
        public static final int e2 = 0x7f0c00a1;

        @ViewId
        public static final int f2 = 0x7f0c00a2;

        @ViewId
        public static final int g2 = 0x7f0c00a3;

        @ViewId
        public static final int h2 = 0x7f0c00a4;

        @ViewId
        public static final int i2 = 0x7f0c00a5;

        @ViewId
        public static final int j2 = 0x7f0c00a6;

        @ViewId
        public static final int k2 = 0x7f0c00a7;

        @ViewId
        public static final int l2 = 0x7f0c00a8;

        @ViewId
        public static final int m2 = 0x7f0c00a9;

        @ViewId
        public static final int n2 = 0x7f0c00aa;

        @ViewId
        public static final int o2 = 0x7f0c00ab;

        @ViewId
        public static final int p2 = 0x7f0c00ac;

        @ViewId
        public static final int q2 = 0x7f0c00ad;

        @ViewId
        public static final int r2 = 0x7f0c00ae;

        @ViewId
        public static final int s2 = 0x7f0c00af;

        @ViewId
        public static final int t2 = 0x7f0c00b0;

        @ViewId
        public static final int u2 = 0x7f0c00b1;

        @ViewId
        public static final int v2 = 0x7f0c00b2;

        @ViewId
        public static final int w2 = 0x7f0c00b3;

        @ViewId
        public static final int x2 = 0x7f0c00b4;

        @ViewId
        public static final int y2 = 0x7f0c00b5;

        @ViewId
        public static final int z2 = 0x7f0c00b6;

        @ViewId
        public static final int A2 = 0x7f0c00b7;

        @ViewId
        public static final int B2 = 0x7f0c00b8;

        @ViewId
        public static final int C2 = 0x7f0c00b9;

        @ViewId
        public static final int D2 = 0x7f0c00ba;

        @ViewId
        public static final int E2 = 0x7f0c00bb;

        @ViewId
        public static final int F2 = 0x7f0c00bc;

        @ViewId
        public static final int G2 = 0x7f0c00bd;

        @ViewId
        public static final int H2 = 0x7f0c00be;

        @ViewId
        public static final int I2 = 0x7f0c00bf;

        @ViewId
        public static final int J2 = 0x7f0c00c0;

        @ViewId
        public static final int K2 = 0x7f0c00c1;

        @ViewId
        public static final int L2 = 0x7f0c00c2;

        @ViewId
        public static final int M2 = 0x7f0c00c3;

        @ViewId
        public static final int N2 = 0x7f0c00c4;

        @ViewId
        public static final int O2 = 0x7f0c00c5;

        @ViewId
        public static final int P2 = 0x7f0c00c6;

        @ViewId
        public static final int Q2 = 0x7f0c00c7;

        @ViewId
        public static final int R2 = 0x7f0c00c8;

        @ViewId
        public static final int S2 = 0x7f0c00c9;

        @ViewId
        public static final int T2 = 0x7f0c00ca;

        @ViewId
        public static final int U2 = 0x7f0c00cb;

        @ViewId
        public static final int V2 = 0x7f0c00cc;

        @ViewId
        public static final int W2 = 0x7f0c00cd;

        @ViewId
        public static final int X2 = 0x7f0c00ce;

        @ViewId
        public static final int Y2 = 0x7f0c00cf;

        @ViewId
        public static final int Z2 = 0x7f0c00d0;

        /**
         * a3 at 0xd1, which is 209, opens block 4: 4 × 52 + 1.
         */
        @ViewId
        public static final int a3 = 0x7f0c00d1;

        @ViewId
        public static final int b3 = 0x7f0c00d2;

        @ViewId
        public static final int c3 = 0x7f0c00d3;

        @ViewId
        public static final int d3 = 0x7f0c00d4;

        @ViewId
        public static final int e3 = 0x7f0c00d5;

        @ViewId
        public static final int f3 = 0x7f0c00d6;

        @ViewId
        public static final int g3 = 0x7f0c00d7;

        @ViewId
        public static final int h3 = 0x7f0c00d8;

        @ViewId
        public static final int i3 = 0x7f0c00d9;

        @ViewId
        public static final int j3 = 0x7f0c00da;

        @ViewId
        public static final int k3 = 0x7f0c00db;

        @ViewId
        public static final int l3 = 0x7f0c00dc;

        @ViewId
        public static final int m3 = 0x7f0c00dd;

        @ViewId
        public static final int n3 = 0x7f0c00de;

        @ViewId
        public static final int o3 = 0x7f0c00df;

        @ViewId
        public static final int p3 = 0x7f0c00e0;

        @ViewId
        public static final int q3 = 0x7f0c00e1;

        @ViewId
        public static final int r3 = 0x7f0c00e2;

        @ViewId
        public static final int s3 = 0x7f0c00e3;

        @ViewId
        public static final int t3 = 0x7f0c00e4;

        @ViewId
        public static final int u3 = 0x7f0c00e5;

        @ViewId
        public static final int v3 = 0x7f0c00e6;

        @ViewId
        public static final int w3 = 0x7f0c00e7;

        @ViewId
        public static final int x3 = 0x7f0c00e8;

        @ViewId
        public static final int y3 = 0x7f0c00e9;

        @ViewId
        public static final int z3 = 0x7f0c00ea;

        @ViewId
        public static final int A3 = 0x7f0c00eb;

        @ViewId
        public static final int B3 = 0x7f0c00ec;

        @ViewId
        public static final int C3 = 0x7f0c00ed;

        @ViewId
        public static final int D3 = 0x7f0c00ee;

        @ViewId
        public static final int E3 = 0x7f0c00ef;

        @ViewId
        public static final int F3 = 0x7f0c00f0;

        @ViewId
        public static final int G3 = 0x7f0c00f1;

        @ViewId
        public static final int H3 = 0x7f0c00f2;

        @ViewId
        public static final int I3 = 0x7f0c00f3;

        @ViewId
        public static final int J3 = 0x7f0c00f4;

        @ViewId
        public static final int K3 = 0x7f0c00f5;

        @ViewId
        public static final int L3 = 0x7f0c00f6;

        @ViewId
        public static final int M3 = 0x7f0c00f7;

        @ViewId
        public static final int N3 = 0x7f0c00f8;

        @ViewId
        public static final int O3 = 0x7f0c00f9;

        @ViewId
        public static final int P3 = 0x7f0c00fa;

        @ViewId
        public static final int Q3 = 0x7f0c00fb;

        @ViewId
        public static final int R3 = 0x7f0c00fc;

        @ViewId
        public static final int S3 = 0x7f0c00fd;

        @ViewId
        public static final int T3 = 0x7f0c00fe;

        /**
         * U3 is the last value whose low byte is 0xff. Block 4 gives 4 × 52 = 208, plus U at
         * letter index 46, plus 1, which is 255.
         */
        @ViewId
        public static final int U3 = 0x7f0c00ff;

        /**
         * V3 carries the low half into its second byte, 0x0100, which is 256. The values stay
         * consecutive, and the low half has room up to 0xffff; one more step past that would reach
         * 0x7f0d0000, the high half IntegerIds uses.
         */
        @ViewId
        public static final int V3 = 0x7f0c0100;

        @ViewId
        public static final int W3 = 0x7f0c0101;

        @ViewId
        public static final int X3 = 0x7f0c0102;

        @ViewId
        public static final int Y3 = 0x7f0c0103;

        @ViewId
        public static final int Z3 = 0x7f0c0104;

        /**
         * a4 at 0x105, which is 261, opens block 5: 5 × 52 + 1.
         */
        @ViewId
        public static final int a4 = 0x7f0c0105;

        @ViewId
        public static final int b4 = 0x7f0c0106;

        @ViewId
        public static final int c4 = 0x7f0c0107;

        @ViewId
        public static final int d4 = 0x7f0c0108;

        @ViewId
        public static final int e4 = 0x7f0c0109;

        @ViewId
        public static final int f4 = 0x7f0c010a;

        @ViewId
        public static final int g4 = 0x7f0c010b;

        @ViewId
        public static final int h4 = 0x7f0c010c;

        @ViewId
        public static final int i4 = 0x7f0c010d;

        @ViewId
        public static final int j4 = 0x7f0c010e;

        @ViewId
        public static final int k4 = 0x7f0c010f;

        @ViewId
        public static final int l4 = 0x7f0c0110;

        @ViewId
        public static final int m4 = 0x7f0c0111;

        @ViewId
        public static final int n4 = 0x7f0c0112;

        @ViewId
        public static final int o4 = 0x7f0c0113;

        @ViewId
        public static final int p4 = 0x7f0c0114;

        @ViewId
        public static final int q4 = 0x7f0c0115;

        @ViewId
        public static final int r4 = 0x7f0c0116;

        @ViewId
        public static final int s4 = 0x7f0c0117;

        @ViewId
        public static final int t4 = 0x7f0c0118;

        @ViewId
        public static final int u4 = 0x7f0c0119;

        @ViewId
        public static final int v4 = 0x7f0c011a;

        @ViewId
        public static final int w4 = 0x7f0c011b;

        @ViewId
        public static final int x4 = 0x7f0c011c;

        @ViewId
        public static final int y4 = 0x7f0c011d;

        @ViewId
        public static final int z4 = 0x7f0c011e;

        @ViewId
        public static final int A4 = 0x7f0c011f;

        @ViewId
        public static final int B4 = 0x7f0c0120;

        @ViewId
        public static final int C4 = 0x7f0c0121;

        @ViewId
        public static final int D4 = 0x7f0c0122;

        @ViewId
        public static final int E4 = 0x7f0c0123;

        @ViewId
        public static final int F4 = 0x7f0c0124;

        @ViewId
        public static final int G4 = 0x7f0c0125;

        @ViewId
        public static final int H4 = 0x7f0c0126;

        @ViewId
        public static final int I4 = 0x7f0c0127;

        @ViewId
        public static final int J4 = 0x7f0c0128;

        @ViewId
        public static final int K4 = 0x7f0c0129;

        @ViewId
        public static final int L4 = 0x7f0c012a;

        @ViewId
        public static final int M4 = 0x7f0c012b;

        @ViewId
        public static final int N4 = 0x7f0c012c;

        @ViewId
        public static final int O4 = 0x7f0c012d;

        @ViewId
        public static final int P4 = 0x7f0c012e;

        @ViewId
        public static final int Q4 = 0x7f0c012f;

        @ViewId
        public static final int R4 = 0x7f0c0130;

        @ViewId
        public static final int S4 = 0x7f0c0131;

        @ViewId
        public static final int T4 = 0x7f0c0132;

        @ViewId
        public static final int U4 = 0x7f0c0133;

        @ViewId
        public static final int V4 = 0x7f0c0134;

        @ViewId
        public static final int W4 = 0x7f0c0135;

        @ViewId
        public static final int X4 = 0x7f0c0136;

        @ViewId
        public static final int Y4 = 0x7f0c0137;

        @ViewId
        public static final int Z4 = 0x7f0c0138;

        /**
         * a5 at 0x139, which is 313, opens block 6: 6 × 52 + 1.
         */
        @ViewId
        public static final int a5 = 0x7f0c0139;

        @ViewId
        public static final int b5 = 0x7f0c013a;

        @ViewId
        public static final int c5 = 0x7f0c013b;

        @ViewId
        public static final int d5 = 0x7f0c013c;

        @ViewId
        public static final int e5 = 0x7f0c013d;

        @ViewId
        public static final int f5 = 0x7f0c013e;

        @ViewId
        public static final int g5 = 0x7f0c013f;

        @ViewId
        public static final int h5 = 0x7f0c0140;

        @ViewId
        public static final int i5 = 0x7f0c0141;

        @ViewId
        public static final int j5 = 0x7f0c0142;

        @ViewId
        public static final int k5 = 0x7f0c0143;

        @ViewId
        public static final int l5 = 0x7f0c0144;

        @ViewId
        public static final int m5 = 0x7f0c0145;

        @ViewId
        public static final int n5 = 0x7f0c0146;

        @ViewId
        public static final int o5 = 0x7f0c0147;

        @ViewId
        public static final int p5 = 0x7f0c0148;

        @ViewId
        public static final int q5 = 0x7f0c0149;

        @ViewId
        public static final int r5 = 0x7f0c014a;

        @ViewId
        public static final int s5 = 0x7f0c014b;

        @ViewId
        public static final int t5 = 0x7f0c014c;

        @ViewId
        public static final int u5 = 0x7f0c014d;

        @ViewId
        public static final int v5 = 0x7f0c014e;

        @ViewId
        public static final int w5 = 0x7f0c014f;

        @ViewId
        public static final int x5 = 0x7f0c0150;

        @ViewId
        public static final int y5 = 0x7f0c0151;

        @ViewId
        public static final int z5 = 0x7f0c0152;

        @ViewId
        public static final int A5 = 0x7f0c0153;

        @ViewId
        public static final int B5 = 0x7f0c0154;

        @ViewId
        public static final int C5 = 0x7f0c0155;

        @ViewId
        public static final int D5 = 0x7f0c0156;

        @ViewId
        public static final int E5 = 0x7f0c0157;

        @ViewId
        public static final int F5 = 0x7f0c0158;

        @ViewId
        public static final int G5 = 0x7f0c0159;

        @ViewId
        public static final int H5 = 0x7f0c015a;

        @ViewId
        public static final int I5 = 0x7f0c015b;

        @ViewId
        public static final int J5 = 0x7f0c015c;

        @ViewId
        public static final int K5 = 0x7f0c015d;

        @ViewId
        public static final int L5 = 0x7f0c015e;

        @ViewId
        public static final int M5 = 0x7f0c015f;

        @ViewId
        public static final int N5 = 0x7f0c0160;

        @ViewId
        public static final int O5 = 0x7f0c0161;

        @ViewId
        public static final int P5 = 0x7f0c0162;

        @ViewId
        public static final int Q5 = 0x7f0c0163;

        @ViewId
        public static final int R5 = 0x7f0c0164;

        @ViewId
        public static final int S5 = 0x7f0c0165;

        @ViewId
        public static final int T5 = 0x7f0c0166;

        @ViewId
        public static final int U5 = 0x7f0c0167;

        @ViewId
        public static final int V5 = 0x7f0c0168;

        @ViewId
        public static final int W5 = 0x7f0c0169;

        @ViewId
        public static final int X5 = 0x7f0c016a;

        @ViewId
        public static final int Y5 = 0x7f0c016b;

        @ViewId
        public static final int Z5 = 0x7f0c016c;

        /**
         * a6 at 0x16d, which is 365, opens block 7, the only partial block: it runs from a6 to M6.
         */
        @ViewId
        public static final int a6 = 0x7f0c016d;

        @ViewId
        public static final int b6 = 0x7f0c016e;

        @ViewId
        public static final int c6 = 0x7f0c016f;

        @ViewId
        public static final int d6 = 0x7f0c0170;

        @ViewId
        public static final int e6 = 0x7f0c0171;

        @ViewId
        public static final int f6 = 0x7f0c0172;

        @ViewId
        public static final int g6 = 0x7f0c0173;

        @ViewId
        public static final int h6 = 0x7f0c0174;

        @ViewId
        public static final int i6 = 0x7f0c0175;

        @ViewId
        public static final int j6 = 0x7f0c0176;

        @ViewId
        public static final int k6 = 0x7f0c0177;

        @ViewId
        public static final int l6 = 0x7f0c0178;

        @ViewId
        public static final int m6 = 0x7f0c0179;

        @ViewId
        public static final int n6 = 0x7f0c017a;

        @ViewId
        public static final int o6 = 0x7f0c017b;

        @ViewId
        public static final int p6 = 0x7f0c017c;

        @ViewId
        public static final int q6 = 0x7f0c017d;

        @ViewId
        public static final int r6 = 0x7f0c017e;

        @ViewId
        public static final int s6 = 0x7f0c017f;

        @ViewId
        public static final int t6 = 0x7f0c0180;

        @ViewId
        public static final int u6 = 0x7f0c0181;

        @ViewId
        public static final int v6 = 0x7f0c0182;

        @ViewId
        public static final int w6 = 0x7f0c0183;

        @ViewId
        public static final int x6 = 0x7f0c0184;

        @ViewId
        public static final int y6 = 0x7f0c0185;

        @ViewId
        public static final int z6 = 0x7f0c0186;

        @ViewId
        public static final int A6 = 0x7f0c0187;

        @ViewId
        public static final int B6 = 0x7f0c0188;

        @ViewId
        public static final int C6 = 0x7f0c0189;

        @ViewId
        public static final int D6 = 0x7f0c018a;

        @ViewId
        public static final int E6 = 0x7f0c018b;

        @ViewId
        public static final int F6 = 0x7f0c018c;

        @ViewId
        public static final int G6 = 0x7f0c018d;

        @ViewId
        public static final int H6 = 0x7f0c018e;

        @ViewId
        public static final int I6 = 0x7f0c018f;

        @ViewId
        public static final int J6 = 0x7f0c0190;

        @ViewId
        public static final int K6 = 0x7f0c0191;

        @ViewId
        public static final int L6 = 0x7f0c0192;

        /**
         * M6 closes the class. Worked value: block 7 gives 7 × 52 = 364, plus M at letter index
         * 38, plus 1, which is 403 or 0x193, equal to the field count.
         */
        @ViewId
        public static final int M6 = 0x7f0c0193;

    }

    /** 图片资源 ID */
    public static final class DrawableIds {
        /**
         * Drawable IDs use the high half 0x7f09: 179 fields with low halves 1 to 0xb3.
         */
        @DrawableId
        public static final int a = 0x7f090001;

        @DrawableId
        public static final int b = 0x7f090002;

        @DrawableId
        public static final int c = 0x7f090003;

        @DrawableId
        public static final int d = 0x7f090004;

        @DrawableId
        public static final int e = 0x7f090005;

        @DrawableId
        public static final int f = 0x7f090006;

        @DrawableId
        public static final int g = 0x7f090007;

        @DrawableId
        public static final int h = 0x7f090008;

        @DrawableId
        public static final int i = 0x7f090009;

        @DrawableId
        public static final int j = 0x7f09000a;

        @DrawableId
        public static final int k = 0x7f09000b;

        @DrawableId
        public static final int l = 0x7f09000c;

        @DrawableId
        public static final int m = 0x7f09000d;

        @DrawableId
        public static final int n = 0x7f09000e;

        @DrawableId
        public static final int o = 0x7f09000f;

        @DrawableId
        public static final int p = 0x7f090010;

        @DrawableId
        public static final int q = 0x7f090011;

        @DrawableId
        public static final int r = 0x7f090012;

        @DrawableId
        public static final int s = 0x7f090013;

        @DrawableId
        public static final int t = 0x7f090014;

        @DrawableId
        public static final int u = 0x7f090015;

        @DrawableId
        public static final int v = 0x7f090016;

        @DrawableId
        public static final int w = 0x7f090017;

        @DrawableId
        public static final int x = 0x7f090018;

        @DrawableId
        public static final int y = 0x7f090019;

        @DrawableId
        public static final int z = 0x7f09001a;

        @DrawableId
        public static final int A = 0x7f09001b;

        @DrawableId
        public static final int B = 0x7f09001c;

        @DrawableId
        public static final int C = 0x7f09001d;

        @DrawableId
        public static final int D = 0x7f09001e;

        @DrawableId
        public static final int E = 0x7f09001f;

        @DrawableId
        public static final int F = 0x7f090020;

        @DrawableId
        public static final int G = 0x7f090021;

        @DrawableId
        public static final int H = 0x7f090022;

        @DrawableId
        public static final int I = 0x7f090023;

        @DrawableId
        public static final int J = 0x7f090024;

        @DrawableId
        public static final int K = 0x7f090025;

        @DrawableId
        public static final int L = 0x7f090026;

        @DrawableId
        public static final int M = 0x7f090027;

        @DrawableId
        public static final int N = 0x7f090028;

        @DrawableId
        public static final int O = 0x7f090029;

        @DrawableId
        public static final int P = 0x7f09002a;

        @DrawableId
        public static final int Q = 0x7f09002b;

        @DrawableId
        public static final int R = 0x7f09002c;

        @DrawableId
        public static final int S = 0x7f09002d;

        @DrawableId
        public static final int T = 0x7f09002e;

        @DrawableId
        public static final int U = 0x7f09002f;

        @DrawableId
        public static final int V = 0x7f090030;

        @DrawableId
        public static final int W = 0x7f090031;

        @DrawableId
        public static final int X = 0x7f090032;

        @DrawableId
        public static final int Y = 0x7f090033;

        @DrawableId
        public static final int Z = 0x7f090034;

        /**
         * a0 at 0x35, which is 53, opens block 1.
         */
        @DrawableId
        public static final int a0 = 0x7f090035;

        @DrawableId
        public static final int b0 = 0x7f090036;

        @DrawableId
        public static final int c0 = 0x7f090037;

        @DrawableId
        public static final int d0 = 0x7f090038;

        @DrawableId
        public static final int e0 = 0x7f090039;

        @DrawableId
        public static final int f0 = 0x7f09003a;

        @DrawableId
        public static final int g0 = 0x7f09003b;

        @DrawableId
        public static final int h0 = 0x7f09003c;

        @DrawableId
        public static final int i0 = 0x7f09003d;

        @DrawableId
        public static final int j0 = 0x7f09003e;

        @DrawableId
        public static final int k0 = 0x7f09003f;

        @DrawableId
        public static final int l0 = 0x7f090040;

        @DrawableId
        public static final int m0 = 0x7f090041;

        @DrawableId
        public static final int n0 = 0x7f090042;

        @DrawableId
        public static final int o0 = 0x7f090043;

        @DrawableId
        public static final int p0 = 0x7f090044;

        @DrawableId
        public static final int q0 = 0x7f090045;

        @DrawableId
        public static final int r0 = 0x7f090046;

        @DrawableId
        public static final int s0 = 0x7f090047;

        @DrawableId
        public static final int t0 = 0x7f090048;

        @DrawableId
        public static final int u0 = 0x7f090049;

        @DrawableId
        public static final int v0 = 0x7f09004a;

        @DrawableId
        public static final int w0 = 0x7f09004b;

        @DrawableId
        public static final int x0 = 0x7f09004c;

        @DrawableId
        public static final int y0 = 0x7f09004d;

        @DrawableId
        public static final int z0 = 0x7f09004e;

        @DrawableId
        public static final int A0 = 0x7f09004f;

        @DrawableId
        public static final int B0 = 0x7f090050;

        @DrawableId
        public static final int C0 = 0x7f090051;

        @DrawableId
        public static final int D0 = 0x7f090052;

        @DrawableId
        public static final int E0 = 0x7f090053;

        @DrawableId
        public static final int F0 = 0x7f090054;

        @DrawableId
        public static final int G0 = 0x7f090055;

        @DrawableId
        public static final int H0 = 0x7f090056;

        @DrawableId
        public static final int I0 = 0x7f090057;

        @DrawableId
        public static final int J0 = 0x7f090058;

        @DrawableId
        public static final int K0 = 0x7f090059;

        @DrawableId
        public static final int L0 = 0x7f09005a;

        @DrawableId
        public static final int M0 = 0x7f09005b;

        @DrawableId
        public static final int N0 = 0x7f09005c;

        @DrawableId
        public static final int O0 = 0x7f09005d;

        @DrawableId
        public static final int P0 = 0x7f09005e;

        @DrawableId
        public static final int Q0 = 0x7f09005f;

        @DrawableId
        public static final int R0 = 0x7f090060;

        @DrawableId
        public static final int S0 = 0x7f090061;

        @DrawableId
        public static final int T0 = 0x7f090062;

        @DrawableId
        public static final int U0 = 0x7f090063;

        @DrawableId
        public static final int V0 = 0x7f090064;

        @DrawableId
        public static final int W0 = 0x7f090065;

        @DrawableId
        public static final int X0 = 0x7f090066;

        @DrawableId
        public static final int Y0 = 0x7f090067;

        @DrawableId
        public static final int Z0 = 0x7f090068;

        /**
         * a1 at 0x69, which is 105, opens block 2.
         */
        @DrawableId
        public static final int a1 = 0x7f090069;

        @DrawableId
        public static final int b1 = 0x7f09006a;

        @DrawableId
        public static final int c1 = 0x7f09006b;

        @DrawableId
        public static final int d1 = 0x7f09006c;

        @DrawableId
        public static final int e1 = 0x7f09006d;

        @DrawableId
        public static final int f1 = 0x7f09006e;

        @DrawableId
        public static final int g1 = 0x7f09006f;

        @DrawableId
        public static final int h1 = 0x7f090070;

        @DrawableId
        public static final int i1 = 0x7f090071;

        @DrawableId
        public static final int j1 = 0x7f090072;

        @DrawableId
        public static final int k1 = 0x7f090073;

        @DrawableId
        public static final int l1 = 0x7f090074;

        @DrawableId
        public static final int m1 = 0x7f090075;

        @DrawableId
        public static final int n1 = 0x7f090076;

        @DrawableId
        public static final int o1 = 0x7f090077;

        @DrawableId
        public static final int p1 = 0x7f090078;

        @DrawableId
        public static final int q1 = 0x7f090079;

        @DrawableId
        public static final int r1 = 0x7f09007a;

        @DrawableId
        public static final int s1 = 0x7f09007b;

        @DrawableId
        public static final int t1 = 0x7f09007c;

        @DrawableId
        public static final int u1 = 0x7f09007d;

        @DrawableId
        public static final int v1 = 0x7f09007e;

        @DrawableId
        public static final int w1 = 0x7f09007f;

        @DrawableId
        public static final int x1 = 0x7f090080;

        @DrawableId
        public static final int y1 = 0x7f090081;

        @DrawableId
        public static final int z1 = 0x7f090082;

        @DrawableId
        public static final int A1 = 0x7f090083;

        @DrawableId
        public static final int B1 = 0x7f090084;

        @DrawableId
        public static final int C1 = 0x7f090085;

        @DrawableId
        public static final int D1 = 0x7f090086;

        @DrawableId
        public static final int E1 = 0x7f090087;

        @DrawableId
        public static final int F1 = 0x7f090088;

        @DrawableId
        public static final int G1 = 0x7f090089;

        @DrawableId
        public static final int H1 = 0x7f09008a;

        @DrawableId
        public static final int I1 = 0x7f09008b;

        @DrawableId
        public static final int J1 = 0x7f09008c;

        @DrawableId
        public static final int K1 = 0x7f09008d;

        @DrawableId
        public static final int L1 = 0x7f09008e;

        @DrawableId
        public static final int M1 = 0x7f09008f;

        @DrawableId
        public static final int N1 = 0x7f090090;

        @DrawableId
        public static final int O1 = 0x7f090091;

        @DrawableId
        public static final int P1 = 0x7f090092;

        @DrawableId
        public static final int Q1 = 0x7f090093;

        @DrawableId
        public static final int R1 = 0x7f090094;

        @DrawableId
        public static final int S1 = 0x7f090095;

        @DrawableId
        public static final int T1 = 0x7f090096;

        @DrawableId
        public static final int U1 = 0x7f090097;

        @DrawableId
        public static final int V1 = 0x7f090098;

        @DrawableId
        public static final int W1 = 0x7f090099;

        @DrawableId
        public static final int X1 = 0x7f09009a;

        @DrawableId
        public static final int Y1 = 0x7f09009b;

        @DrawableId
        public static final int Z1 = 0x7f09009c;

        /**
         * a2 at 0x9d, which is 157, opens block 3, the last and partial block.
         */
        @DrawableId
        public static final int a2 = 0x7f09009d;

        @DrawableId
        public static final int b2 = 0x7f09009e;

        @DrawableId
        public static final int c2 = 0x7f09009f;

        @DrawableId
        public static final int d2 = 0x7f0900a0;

        @DrawableId
        public static final int e2 = 0x7f0900a1;

        @DrawableId
        public static final int f2 = 0x7f0900a2;

        @DrawableId
        public static final int g2 = 0x7f0900a3;

        @DrawableId
        public static final int h2 = 0x7f0900a4;

        @DrawableId
        public static final int i2 = 0x7f0900a5;

        @DrawableId
        public static final int j2 = 0x7f0900a6;

        @DrawableId
        public static final int k2 = 0x7f0900a7;

        @DrawableId
        public static final int l2 = 0x7f0900a8;

        @DrawableId
        public static final int m2 = 0x7f0900a9;

        @DrawableId
        public static final int n2 = 0x7f0900aa;

        @DrawableId
        public static final int o2 = 0x7f0900ab;

        @DrawableId
        public static final int p2 = 0x7f0900ac;

        @DrawableId
        public static final int q2 = 0x7f0900ad;

        @DrawableId
        public static final int r2 = 0x7f0900ae;

        @DrawableId
        public static final int s2 = 0x7f0900af;

        @DrawableId
        public static final int t2 = 0x7f0900b0;

        @DrawableId
        public static final int u2 = 0x7f0900b1;

        @DrawableId
        public static final int v2 = 0x7f0900b2;

        /**
         * w2 ends the class at 0xb3, which is 179: block 3 gives 156, plus w at letter index 22,
         * plus 1.
         */
        @DrawableId
        public static final int w2 = 0x7f0900b3;

    }

    /** 维度资源 ID */
    public static final class DimenIds {
        /**
         * Dimension IDs use the high half 0x7f08: 186 fields from a at 0x7f080001.
         */
        @DimenId
        public static final int a = 0x7f080001;

        @DimenId
        public static final int b = 0x7f080002;

        @DimenId
        public static final int c = 0x7f080003;

        @DimenId
        public static final int d = 0x7f080004;

        @DimenId
        public static final int e = 0x7f080005;

        @DimenId
        public static final int f = 0x7f080006;

        @DimenId
        public static final int g = 0x7f080007;

        @DimenId
        public static final int h = 0x7f080008;

        @DimenId
        public static final int i = 0x7f080009;

        @DimenId
        public static final int j = 0x7f08000a;

        @DimenId
        public static final int k = 0x7f08000b;

        @DimenId
        public static final int l = 0x7f08000c;

        @DimenId
        public static final int m = 0x7f08000d;

        @DimenId
        public static final int n = 0x7f08000e;

        @DimenId
        public static final int o = 0x7f08000f;

        @DimenId
        public static final int p = 0x7f080010;

        @DimenId
        public static final int q = 0x7f080011;

        @DimenId
        public static final int r = 0x7f080012;

        @DimenId
        public static final int s = 0x7f080013;

        @DimenId
        public static final int t = 0x7f080014;

        @DimenId
        public static final int u = 0x7f080015;

        @DimenId
        public static final int v = 0x7f080016;

        @DimenId
        public static final int w = 0x7f080017;

        @DimenId
        public static final int x = 0x7f080018;

        @DimenId
        public static final int y = 0x7f080019;

        @DimenId
        public static final int z = 0x7f08001a;

        @DimenId
        public static final int A = 0x7f08001b;

        @DimenId
        public static final int B = 0x7f08001c;

        @DimenId
        public static final int C = 0x7f08001d;

        @DimenId
        public static final int D = 0x7f08001e;

        @DimenId
        public static final int E = 0x7f08001f;

        @DimenId
        public static final int F = 0x7f080020;

        @DimenId
        public static final int G = 0x7f080021;

        @DimenId
        public static final int H = 0x7f080022;

        @DimenId
        public static final int I = 0x7f080023;

        @DimenId
        public static final int J = 0x7f080024;

        @DimenId
        public static final int K = 0x7f080025;

        @DimenId
        public static final int L = 0x7f080026;

        @DimenId
        public static final int M = 0x7f080027;

        @DimenId
        public static final int N = 0x7f080028;

        @DimenId
        public static final int O = 0x7f080029;

        @DimenId
        public static final int P = 0x7f08002a;

        @DimenId
        public static final int Q = 0x7f08002b;

        @DimenId
        public static final int R = 0x7f08002c;

        @DimenId
        public static final int S = 0x7f08002d;

        @DimenId
        public static final int T = 0x7f08002e;

        @DimenId
        public static final int U = 0x7f08002f;

        @DimenId
        public static final int V = 0x7f080030;

        @DimenId
        public static final int W = 0x7f080031;

        @DimenId
        public static final int X = 0x7f080032;

        @DimenId
        public static final int Y = 0x7f080033;

        @DimenId
        public static final int Z = 0x7f080034;

        /**
         * a0 at 0x35, which is 53, opens block 1.
         */
        @DimenId
        public static final int a0 = 0x7f080035;

        @DimenId
        public static final int b0 = 0x7f080036;

        @DimenId
        public static final int c0 = 0x7f080037;

        @DimenId
        public static final int d0 = 0x7f080038;

        @DimenId
        public static final int e0 = 0x7f080039;

        @DimenId
        public static final int f0 = 0x7f08003a;

        @DimenId
        public static final int g0 = 0x7f08003b;

        @DimenId
        public static final int h0 = 0x7f08003c;

        @DimenId
        public static final int i0 = 0x7f08003d;

        @DimenId
        public static final int j0 = 0x7f08003e;

        @DimenId
        public static final int k0 = 0x7f08003f;

        @DimenId
        public static final int l0 = 0x7f080040;

        @DimenId
        public static final int m0 = 0x7f080041;

        @DimenId
        public static final int n0 = 0x7f080042;

        @DimenId
        public static final int o0 = 0x7f080043;

        @DimenId
        public static final int p0 = 0x7f080044;

        @DimenId
        public static final int q0 = 0x7f080045;

        @DimenId
        public static final int r0 = 0x7f080046;

        @DimenId
        public static final int s0 = 0x7f080047;

        @DimenId
        public static final int t0 = 0x7f080048;

        @DimenId
        public static final int u0 = 0x7f080049;

        @DimenId
        public static final int v0 = 0x7f08004a;

        @DimenId
        public static final int w0 = 0x7f08004b;

        @DimenId
        public static final int x0 = 0x7f08004c;

        @DimenId
        public static final int y0 = 0x7f08004d;

        @DimenId
        public static final int z0 = 0x7f08004e;

        @DimenId
        public static final int A0 = 0x7f08004f;

        @DimenId
        public static final int B0 = 0x7f080050;

        @DimenId
        public static final int C0 = 0x7f080051;

        @DimenId
        public static final int D0 = 0x7f080052;

        @DimenId
        public static final int E0 = 0x7f080053;

        @DimenId
        public static final int F0 = 0x7f080054;

        @DimenId
        public static final int G0 = 0x7f080055;

        @DimenId
        public static final int H0 = 0x7f080056;

        @DimenId
        public static final int I0 = 0x7f080057;

        @DimenId
        public static final int J0 = 0x7f080058;

        @DimenId
        public static final int K0 = 0x7f080059;

        @DimenId
        public static final int L0 = 0x7f08005a;

        @DimenId
        public static final int M0 = 0x7f08005b;

        @DimenId
        public static final int N0 = 0x7f08005c;

        @DimenId
        public static final int O0 = 0x7f08005d;

        @DimenId
        public static final int P0 = 0x7f08005e;

        @DimenId
        public static final int Q0 = 0x7f08005f;

        @DimenId
        public static final int R0 = 0x7f080060;

        @DimenId
        public static final int S0 = 0x7f080061;

        @DimenId
        public static final int T0 = 0x7f080062;

        @DimenId
        public static final int U0 = 0x7f080063;

        @DimenId
        public static final int V0 = 0x7f080064;

        @DimenId
        public static final int W0 = 0x7f080065;

        @DimenId
        public static final int X0 = 0x7f080066;

        @DimenId
        public static final int Y0 = 0x7f080067;

        @DimenId
        public static final int Z0 = 0x7f080068;

        /**
         * a1 at 0x69, which is 105, opens block 2.
         */
        @DimenId
        public static final int a1 = 0x7f080069;

        @DimenId
        public static final int b1 = 0x7f08006a;

        @DimenId
        public static final int c1 = 0x7f08006b;

        @DimenId
        public static final int d1 = 0x7f08006c;

        @DimenId
        public static final int e1 = 0x7f08006d;

        @DimenId
        public static final int f1 = 0x7f08006e;

        @DimenId
        public static final int g1 = 0x7f08006f;

        @DimenId
        public static final int h1 = 0x7f080070;

        @DimenId
        public static final int i1 = 0x7f080071;

        @DimenId
        public static final int j1 = 0x7f080072;

        @DimenId
        public static final int k1 = 0x7f080073;

        @DimenId
        public static final int l1 = 0x7f080074;

        @DimenId
        public static final int m1 = 0x7f080075;

        @DimenId
        public static final int n1 = 0x7f080076;

        @DimenId
        public static final int o1 = 0x7f080077;

        @DimenId
        public static final int p1 = 0x7f080078;

        @DimenId
        public static final int q1 = 0x7f080079;

        @DimenId
        public static final int r1 = 0x7f08007a;

        @DimenId
        public static final int s1 = 0x7f08007b;

        @DimenId
        public static final int t1 = 0x7f08007c;

        @DimenId
        public static final int u1 = 0x7f08007d;

        @DimenId
        public static final int v1 = 0x7f08007e;

        @DimenId
        public static final int w1 = 0x7f08007f;

        @DimenId
        public static final int x1 = 0x7f080080;

        @DimenId
        public static final int y1 = 0x7f080081;

        @DimenId
        public static final int z1 = 0x7f080082;

        @DimenId
        public static final int A1 = 0x7f080083;

        @DimenId
        public static final int B1 = 0x7f080084;

        @DimenId
        public static final int C1 = 0x7f080085;

        @DimenId
        public static final int D1 = 0x7f080086;

        @DimenId
        public static final int E1 = 0x7f080087;

        @DimenId
        public static final int F1 = 0x7f080088;

        @DimenId
        public static final int G1 = 0x7f080089;

        @DimenId
        public static final int H1 = 0x7f08008a;

        @DimenId
        public static final int I1 = 0x7f08008b;

        @DimenId
        public static final int J1 = 0x7f08008c;

        @DimenId
        public static final int K1 = 0x7f08008d;

        @DimenId
        public static final int L1 = 0x7f08008e;

        @DimenId
        public static final int M1 = 0x7f08008f;

        @DimenId
        public static final int N1 = 0x7f080090;

        @DimenId
        public static final int O1 = 0x7f080091;

        @DimenId
        public static final int P1 = 0x7f080092;

        @DimenId
        public static final int Q1 = 0x7f080093;

        @DimenId
        public static final int R1 = 0x7f080094;

        @DimenId
        public static final int S1 = 0x7f080095;

        @DimenId
        public static final int T1 = 0x7f080096;

        @DimenId
        public static final int U1 = 0x7f080097;

        @DimenId
        public static final int V1 = 0x7f080098;

        @DimenId
        public static final int W1 = 0x7f080099;

        @DimenId
        public static final int X1 = 0x7f08009a;

        @DimenId
        public static final int Y1 = 0x7f08009b;

        @DimenId
        public static final int Z1 = 0x7f08009c;

        /**
         * a2 at 0x9d, which is 157, opens block 3.
         */
        @DimenId
        public static final int a2 = 0x7f08009d;

        @DimenId
        public static final int b2 = 0x7f08009e;

        @DimenId
        public static final int c2 = 0x7f08009f;

        /**
         * d2 is where the low half reaches 0xa0, which is 160: 156 + 3 + 1.
         */
        @DimenId
        public static final int d2 = 0x7f0800a0;

        @DimenId
        public static final int e2 = 0x7f0800a1;

        @DimenId
        public static final int f2 = 0x7f0800a2;

        @DimenId
        public static final int g2 = 0x7f0800a3;

        @DimenId
        public static final int h2 = 0x7f0800a4;

        @DimenId
        public static final int i2 = 0x7f0800a5;

        @DimenId
        public static final int j2 = 0x7f0800a6;

        @DimenId
        public static final int k2 = 0x7f0800a7;

        @DimenId
        public static final int l2 = 0x7f0800a8;

        @DimenId
        public static final int m2 = 0x7f0800a9;

        @DimenId
        public static final int n2 = 0x7f0800aa;

        @DimenId
        public static final int o2 = 0x7f0800ab;

        @DimenId
        public static final int p2 = 0x7f0800ac;

        @DimenId
        public static final int q2 = 0x7f0800ad;

        @DimenId
        public static final int r2 = 0x7f0800ae;

        @DimenId
        public static final int s2 = 0x7f0800af;

        @DimenId
        public static final int t2 = 0x7f0800b0;

        @DimenId
        public static final int u2 = 0x7f0800b1;

        @DimenId
        public static final int v2 = 0x7f0800b2;

        @DimenId
        public static final int w2 = 0x7f0800b3;

        @DimenId
        public static final int x2 = 0x7f0800b4;

        @DimenId
        public static final int y2 = 0x7f0800b5;

        @DimenId
        public static final int z2 = 0x7f0800b6;

        @DimenId
        public static final int A2 = 0x7f0800b7;

        @DimenId
        public static final int B2 = 0x7f0800b8;

        @DimenId
        public static final int C2 = 0x7f0800b9;

        /**
         * D2 ends the class at 0xba, which is 186: block 3 gives 156, plus D at letter index 29,
         * plus 1.
         */
        @DimenId
        public static final int D2 = 0x7f0800ba;

    }

    /** 颜色资源 ID */
    public static final class ColorIds {
        /**
         * Color IDs use the high half 0x7f06: 40 fields, from a at 0x7f060001 to N.
         */
        @ColorId
        public static final int a = 0x7f060001;

        @ColorId
        public static final int b = 0x7f060002;

        @ColorId
        public static final int c = 0x7f060003;

        @ColorId
        public static final int d = 0x7f060004;

        @ColorId
        public static final int e = 0x7f060005;

        @ColorId
        public static final int f = 0x7f060006;

        @ColorId
        public static final int g = 0x7f060007;

        @ColorId
        public static final int h = 0x7f060008;

        @ColorId
        public static final int i = 0x7f060009;

        @ColorId
        public static final int j = 0x7f06000a;

        @ColorId
        public static final int k = 0x7f06000b;

        @ColorId
        public static final int l = 0x7f06000c;

        @ColorId
        public static final int m = 0x7f06000d;

        @ColorId
        public static final int n = 0x7f06000e;

        @ColorId
        public static final int o = 0x7f06000f;

        @ColorId
        public static final int p = 0x7f060010;

        @ColorId
        public static final int q = 0x7f060011;

        @ColorId
        public static final int r = 0x7f060012;

        @ColorId
        public static final int s = 0x7f060013;

        @ColorId
        public static final int t = 0x7f060014;

        @ColorId
        public static final int u = 0x7f060015;

        @ColorId
        public static final int v = 0x7f060016;

        @ColorId
        public static final int w = 0x7f060017;

        @ColorId
        public static final int x = 0x7f060018;

        @ColorId
        public static final int y = 0x7f060019;

        @ColorId
        public static final int z = 0x7f06001a;

        /**
         * A takes 0x1b, which is 27, after the 26 lowercase names.
         */
        @ColorId
        public static final int A = 0x7f06001b;

        @ColorId
        public static final int B = 0x7f06001c;

        @ColorId
        public static final int C = 0x7f06001d;

        @ColorId
        public static final int D = 0x7f06001e;

        @ColorId
        public static final int E = 0x7f06001f;

        @ColorId
        public static final int F = 0x7f060020;

        @ColorId
        public static final int G = 0x7f060021;

        @ColorId
        public static final int H = 0x7f060022;

        @ColorId
        public static final int I = 0x7f060023;

        @ColorId
        public static final int J = 0x7f060024;

        @ColorId
        public static final int K = 0x7f060025;

        @ColorId
        public static final int L = 0x7f060026;

        @ColorId
        public static final int M = 0x7f060027;

        /**
         * N ends the class at 0x28, which is 40: 26 lowercase names plus A to N, which is 14 more.
         */
        @ColorId
        public static final int N = 0x7f060028;

    }

    /** 属性资源 ID */
    public static final class AttrIds {
        /**
         * Attribute IDs use the high half 0x7f04: 210 fields. These are full IDs, separate from
         * the small positions in StyleableIds. A position such as 0 or 5 never equals any value
         * here, since every AttrIds value is at least 0x7f040001.
         */
        @AttrId
        public static final int a = 0x7f040001;

        @AttrId
        public static final int b = 0x7f040002;

        @AttrId
        public static final int c = 0x7f040003;

        @AttrId
        public static final int d = 0x7f040004;

        @AttrId
        public static final int e = 0x7f040005;

        @AttrId
        public static final int f = 0x7f040006;

        @AttrId
        public static final int g = 0x7f040007;

        @AttrId
        public static final int h = 0x7f040008;

        @AttrId
        public static final int i = 0x7f040009;

        @AttrId
        public static final int j = 0x7f04000a;

        @AttrId
        public static final int k = 0x7f04000b;

        @AttrId
        public static final int l = 0x7f04000c;

        @AttrId
        public static final int m = 0x7f04000d;

        @AttrId
        public static final int n = 0x7f04000e;

        @AttrId
        public static final int o = 0x7f04000f;

        @AttrId
        public static final int p = 0x7f040010;

        @AttrId
        public static final int q = 0x7f040011;

        @AttrId
        public static final int r = 0x7f040012;

        @AttrId
        public static final int s = 0x7f040013;

        @AttrId
        public static final int t = 0x7f040014;

        @AttrId
        public static final int u = 0x7f040015;

        @AttrId
        public static final int v = 0x7f040016;

        @AttrId
        public static final int w = 0x7f040017;

        @AttrId
        public static final int x = 0x7f040018;

        @AttrId
        public static final int y = 0x7f040019;

        @AttrId
        public static final int z = 0x7f04001a;

        @AttrId
        public static final int A = 0x7f04001b;

        @AttrId
        public static final int B = 0x7f04001c;

        @AttrId
        public static final int C = 0x7f04001d;

        @AttrId
        public static final int D = 0x7f04001e;

        @AttrId
        public static final int E = 0x7f04001f;

        @AttrId
        public static final int F = 0x7f040020;

        @AttrId
        public static final int G = 0x7f040021;

        @AttrId
        public static final int H = 0x7f040022;

        @AttrId
        public static final int I = 0x7f040023;

        @AttrId
        public static final int J = 0x7f040024;

        @AttrId
        public static final int K = 0x7f040025;

        @AttrId
        public static final int L = 0x7f040026;

        @AttrId
        public static final int M = 0x7f040027;

        @AttrId
        public static final int N = 0x7f040028;

        @AttrId
        public static final int O = 0x7f040029;

        @AttrId
        public static final int P = 0x7f04002a;

        @AttrId
        public static final int Q = 0x7f04002b;

        @AttrId
        public static final int R = 0x7f04002c;

        @AttrId
        public static final int S = 0x7f04002d;

        @AttrId
        public static final int T = 0x7f04002e;

        @AttrId
        public static final int U = 0x7f04002f;

        @AttrId
        public static final int V = 0x7f040030;

        @AttrId
        public static final int W = 0x7f040031;

        @AttrId
        public static final int X = 0x7f040032;

        @AttrId
        public static final int Y = 0x7f040033;

        @AttrId
        public static final int Z = 0x7f040034;

        /**
         * a0 at 0x35, which is 53, opens block 1.
         */
        @AttrId
        public static final int a0 = 0x7f040035;

        @AttrId
        public static final int b0 = 0x7f040036;

        @AttrId
        public static final int c0 = 0x7f040037;

        @AttrId
        public static final int d0 = 0x7f040038;

        @AttrId
        public static final int e0 = 0x7f040039;

        @AttrId
        public static final int f0 = 0x7f04003a;

        @AttrId
        public static final int g0 = 0x7f04003b;

        @AttrId
        public static final int h0 = 0x7f04003c;

        @AttrId
        public static final int i0 = 0x7f04003d;

        @AttrId
        public static final int j0 = 0x7f04003e;

        @AttrId
        public static final int k0 = 0x7f04003f;

        @AttrId
        public static final int l0 = 0x7f040040;

        @AttrId
        public static final int m0 = 0x7f040041;

        @AttrId
        public static final int n0 = 0x7f040042;

        @AttrId
        public static final int o0 = 0x7f040043;

        @AttrId
        public static final int p0 = 0x7f040044;

        @AttrId
        public static final int q0 = 0x7f040045;

        @AttrId
        public static final int r0 = 0x7f040046;

        @AttrId
        public static final int s0 = 0x7f040047;

        @AttrId
        public static final int t0 = 0x7f040048;

        @AttrId
        public static final int u0 = 0x7f040049;

        @AttrId
        public static final int v0 = 0x7f04004a;

        @AttrId
        public static final int w0 = 0x7f04004b;

        @AttrId
        public static final int x0 = 0x7f04004c;

        @AttrId
        public static final int y0 = 0x7f04004d;

        @AttrId
        public static final int z0 = 0x7f04004e;

        @AttrId
        public static final int A0 = 0x7f04004f;

        @AttrId
        public static final int B0 = 0x7f040050;

        @AttrId
        public static final int C0 = 0x7f040051;

        @AttrId
        public static final int D0 = 0x7f040052;

        @AttrId
        public static final int E0 = 0x7f040053;

        @AttrId
        public static final int F0 = 0x7f040054;

        @AttrId
        public static final int G0 = 0x7f040055;

        @AttrId
        public static final int H0 = 0x7f040056;

        @AttrId
        public static final int I0 = 0x7f040057;

        @AttrId
        public static final int J0 = 0x7f040058;

        @AttrId
        public static final int K0 = 0x7f040059;

        @AttrId
        public static final int L0 = 0x7f04005a;

        @AttrId
        public static final int M0 = 0x7f04005b;

        @AttrId
        public static final int N0 = 0x7f04005c;

        @AttrId
        public static final int O0 = 0x7f04005d;

        @AttrId
        public static final int P0 = 0x7f04005e;

        @AttrId
        public static final int Q0 = 0x7f04005f;

        @AttrId
        public static final int R0 = 0x7f040060;

        @AttrId
        public static final int S0 = 0x7f040061;

        @AttrId
        public static final int T0 = 0x7f040062;

        @AttrId
        public static final int U0 = 0x7f040063;

        @AttrId
        public static final int V0 = 0x7f040064;

        @AttrId
        public static final int W0 = 0x7f040065;

        @AttrId
        public static final int X0 = 0x7f040066;

        @AttrId
        public static final int Y0 = 0x7f040067;

        @AttrId
        public static final int Z0 = 0x7f040068;

        /**
         * a1 at 0x69, which is 105, opens block 2.
         */
        @AttrId
        public static final int a1 = 0x7f040069;

        @AttrId
        public static final int b1 = 0x7f04006a;

        @AttrId
        public static final int c1 = 0x7f04006b;

        @AttrId
        public static final int d1 = 0x7f04006c;

        @AttrId
        public static final int e1 = 0x7f04006d;

        @AttrId
        public static final int f1 = 0x7f04006e;

        @AttrId
        public static final int g1 = 0x7f04006f;

        @AttrId
        public static final int h1 = 0x7f040070;

        @AttrId
        public static final int i1 = 0x7f040071;

        @AttrId
        public static final int j1 = 0x7f040072;

        @AttrId
        public static final int k1 = 0x7f040073;

        @AttrId
        public static final int l1 = 0x7f040074;

        @AttrId
        public static final int m1 = 0x7f040075;

        @AttrId
        public static final int n1 = 0x7f040076;

        @AttrId
        public static final int o1 = 0x7f040077;

        @AttrId
        public static final int p1 = 0x7f040078;

        @AttrId
        public static final int q1 = 0x7f040079;

        @AttrId
        public static final int r1 = 0x7f04007a;

        @AttrId
        public static final int s1 = 0x7f04007b;

        @AttrId
        public static final int t1 = 0x7f04007c;

        @AttrId
        public static final int u1 = 0x7f04007d;

        @AttrId
        public static final int v1 = 0x7f04007e;

        @AttrId
        public static final int w1 = 0x7f04007f;

        @AttrId
        public static final int x1 = 0x7f040080;

        @AttrId
        public static final int y1 = 0x7f040081;

        @AttrId
        public static final int z1 = 0x7f040082;

        @AttrId
        public static final int A1 = 0x7f040083;

        @AttrId
        public static final int B1 = 0x7f040084;

        @AttrId
        public static final int C1 = 0x7f040085;

        @AttrId
        public static final int D1 = 0x7f040086;

        @AttrId
        public static final int E1 = 0x7f040087;

        @AttrId
        public static final int F1 = 0x7f040088;

        @AttrId
        public static final int G1 = 0x7f040089;

        @AttrId
        public static final int H1 = 0x7f04008a;

        @AttrId
        public static final int I1 = 0x7f04008b;

        @AttrId
        public static final int J1 = 0x7f04008c;

        @AttrId
        public static final int K1 = 0x7f04008d;

        @AttrId
        public static final int L1 = 0x7f04008e;

        @AttrId
        public static final int M1 = 0x7f04008f;

        @AttrId
        public static final int N1 = 0x7f040090;

        @AttrId
        public static final int O1 = 0x7f040091;

        @AttrId
        public static final int P1 = 0x7f040092;

        @AttrId
        public static final int Q1 = 0x7f040093;

        @AttrId
        public static final int R1 = 0x7f040094;

        @AttrId
        public static final int S1 = 0x7f040095;

        @AttrId
        public static final int T1 = 0x7f040096;

        @AttrId
        public static final int U1 = 0x7f040097;

        @AttrId
        public static final int V1 = 0x7f040098;

        @AttrId
        public static final int W1 = 0x7f040099;

        @AttrId
        public static final int X1 = 0x7f04009a;

        @AttrId
        public static final int Y1 = 0x7f04009b;

        @AttrId
        public static final int Z1 = 0x7f04009c;

        /**
         * a2 at 0x9d, which is 157, opens block 3.
         */
        @AttrId
        public static final int a2 = 0x7f04009d;

        @AttrId
        public static final int b2 = 0x7f04009e;

        @AttrId
        public static final int c2 = 0x7f04009f;

        @AttrId
        public static final int d2 = 0x7f0400a0;

        @AttrId
        public static final int e2 = 0x7f0400a1;

        @AttrId
        public static final int f2 = 0x7f0400a2;

        @AttrId
        public static final int g2 = 0x7f0400a3;

        @AttrId
        public static final int h2 = 0x7f0400a4;

        @AttrId
        public static final int i2 = 0x7f0400a5;

        @AttrId
        public static final int j2 = 0x7f0400a6;

        @AttrId
        public static final int k2 = 0x7f0400a7;

        @AttrId
        public static final int l2 = 0x7f0400a8;

        @AttrId
        public static final int m2 = 0x7f0400a9;

        @AttrId
        public static final int n2 = 0x7f0400aa;

        @AttrId
        public static final int o2 = 0x7f0400ab;

        @AttrId
        public static final int p2 = 0x7f0400ac;

        @AttrId
        public static final int q2 = 0x7f0400ad;

        @AttrId
        public static final int r2 = 0x7f0400ae;

        @AttrId
        public static final int s2 = 0x7f0400af;

        @AttrId
        public static final int t2 = 0x7f0400b0;

        @AttrId
        public static final int u2 = 0x7f0400b1;

        @AttrId
        public static final int v2 = 0x7f0400b2;

        @AttrId
        public static final int w2 = 0x7f0400b3;

        @AttrId
        public static final int x2 = 0x7f0400b4;

        @AttrId
        public static final int y2 = 0x7f0400b5;

        @AttrId
        public static final int z2 = 0x7f0400b6;

        @AttrId
        public static final int A2 = 0x7f0400b7;

        @AttrId
        public static final int B2 = 0x7f0400b8;

        @AttrId
        public static final int C2 = 0x7f0400b9;

        @AttrId
        public static final int D2 = 0x7f0400ba;

        @AttrId
        public static final int E2 = 0x7f0400bb;

        @AttrId
        public static final int F2 = 0x7f0400bc;

        @AttrId
        public static final int G2 = 0x7f0400bd;

        @AttrId
        public static final int H2 = 0x7f0400be;

        @AttrId
        public static final int I2 = 0x7f0400bf;

        @AttrId
        public static final int J2 = 0x7f0400c0;

        @AttrId
        public static final int K2 = 0x7f0400c1;

        @AttrId
        public static final int L2 = 0x7f0400c2;

        @AttrId
        public static final int M2 = 0x7f0400c3;

        @AttrId
        public static final int N2 = 0x7f0400c4;

        @AttrId
        public static final int O2 = 0x7f0400c5;

        @AttrId
        public static final int P2 = 0x7f0400c6;

        @AttrId
        public static final int Q2 = 0x7f0400c7;

        @AttrId
        public static final int R2 = 0x7f0400c8;

        @AttrId
        public static final int S2 = 0x7f0400c9;

        @AttrId
        public static final int T2 = 0x7f0400ca;

        @AttrId
        public static final int U2 = 0x7f0400cb;

        @AttrId
        public static final int V2 = 0x7f0400cc;

        @AttrId
        public static final int W2 = 0x7f0400cd;

        @AttrId
        public static final int X2 = 0x7f0400ce;

        @AttrId
        public static final int Y2 = 0x7f0400cf;

        @AttrId
        public static final int Z2 = 0x7f0400d0;

        /**
         * a3 at 0xd1, which is 209, opens block 4: 4 × 52 + 1. Only a3 and b3 fall in this block.
         */
        @AttrId
        public static final int a3 = 0x7f0400d1;

        /**
         * b3 ends the class at 0xd2, which is 210, equal to the field count.
         */
        @AttrId
        public static final int b3 = 0x7f0400d2;

    }

    /** 数组资源 ID */
    public static final class ArrayIds {
        /**
         * There is a single array ID, 0x7f030001, with high half 0x7f03 and low half 1, like the
         * first entry of every other ID class.
         */
        @ArrayId
        public static final int a = 0x7f030001;

    }

    /** 动画资源 ID */
    public static final class AnimIds {
        /**
         * There are six animation IDs, a to f. Their high half 0x7f01 is the lowest of any class
         * here, and their low halves run from 1 to 6.
         */
        @AnimId
        public static final int a = 0x7f010001;

        @AnimId
        public static final int b = 0x7f010002;

        @AnimId
        public static final int c = 0x7f010003;

        @AnimId
        public static final int d = 0x7f010004;

        @AnimId
        public static final int e = 0x7f010005;

        /**
         * f closes the class at 0x7f010006. As in every ID class here, the last low half equals
         * the field count.
         */
        @AnimId
        public static final int f = 0x7f010006;

    }
}
