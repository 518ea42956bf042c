/*
 * Publishes a flat table of named int constants and int arrays, all public static final, with no
 * methods, instance state or logic. The scalar fields are constant variables, so javac copies each
 * value into every class that reads it, and those readers keep the old number until they are
 * recompiled. The arrays are built once, when the class initializes, and are then shared by
 * reference. Scalars stay between 0 and 74 and often repeat a value, while each array lists
 * distinct values in strictly ascending order.
 */
package app.res;

/**
 * The abstract modifier only stops direct construction with new. No abstract members are declared
 * and no explicit constructor exists, so a subclass could still be written. Every member is static
 * and is read as ResourceIds.RES_A or through a static import.
 */
public abstract class ResourceIds {
    /**
     * Reading any of these int fields does not start initialization of ResourceIds, because a
     * constant variable is resolved at compile time. Only touching an ARR_ field runs the static
     * initializer, and that one run allocates every array in the class.
     */
    public static final int RES_A = 10;
    public static final int RES_A0 = 13;
    /**
     * RES_A1 (40) and RES_B1 (41) carry the same numbers as RES_k9 and RES_l9, so equal values
     * also occur across different suffix groups, not only within one.
     */
    public static final int RES_A1 = 40;
    public static final int RES_A2 = 1;
    public static final int RES_A3 = 6;
    public static final int RES_A4 = 4;
    /**
     * Values are not unique: RES_A5 and RES_A7 are both 0, and RES_A3 equals RES_N4 at 6. Code
     * that compares by value cannot tell such fields apart. Two of them also cannot both be case
     * labels in one switch, because javac rejects the duplicate label.
     */
    public static final int RES_A5 = 0;
    public static final int RES_A6 = 14;
    public static final int RES_A7 = 0;
    public static final int RES_A8 = 4;
    /**
     * The digit-9 fields form one long run: RES_a9 through RES_z9 take 30 to 55, and RES_A9
     * through RES_G9 continue with 56 to 62. RES_S9, RES_T9 and RES_U9 start over at 0, 1 and 2.
     */
    public static final int RES_A9 = 56;
    /**
     * ARR_a has nine elements, at indexes 0 to 8. Its smaller values (16842964 to 16844096) come
     * before the larger ones (2130969041 upward). Because it is sorted,
     * java.util.Arrays.binarySearch works on it, and an out-of-order insert would break such
     * lookups. The final modifier fixes only the reference, so every reader shares this one array
     * object and sees any element write made through it.
     */
    public static final int[] ARR_a = new int[]{16842964, 16843919, 16844096, 2130969041, 2130969072, 2130969377, 2130969378, 2130969379, 2130969767};
    /**
     * The bare-letter fields climb by one from RES_A = 10 to RES_R = 27. There is no bare RES_S,
     * and RES_T through RES_Z start over at 1 through 7.
     */
    public static final int RES_B = 11;
    public static final int RES_B0 = 14;
    public static final int RES_B1 = 41;
    public static final int RES_B4 = 5;
    public static final int RES_B5 = 1;
    public static final int RES_B6 = 15;
    public static final int RES_B7 = 1;
    public static final int RES_B8 = 5;
    public static final int RES_B9 = 57;
    public static final int RES_C = 12;
    public static final int RES_C0 = 15;
    public static final int RES_C3 = 0;
    public static final int RES_C4 = 6;
    public static final int RES_C5 = 2;
    public static final int RES_C6 = 16;
    public static final int RES_C7 = 2;
    public static final int RES_C8 = 6;
    public static final int RES_C9 = 58;
    public static final int RES_D = 13;
    public static final int RES_D0 = 16;
    public static final int RES_D3 = 1;
    public static final int RES_D4 = 7;
    public static final int RES_D5 = 3;
    public static final int RES_D6 = 17;
    public static final int RES_D7 = 3;
    public static final int RES_D8 = 7;
    public static final int RES_D9 = 59;
    public static final int RES_E = 14;
    public static final int RES_E0 = 17;
    public static final int RES_E1 = 0;
    public static final int RES_E2 = 0;
    public static final int RES_E3 = 2;
    public static final int RES_E4 = 8;
    public static final int RES_E5 = 4;
    public static final int RES_E6 = 18;
    public static final int RES_E7 = 4;
    public static final int RES_E8 = 8;
    public static final int RES_E9 = 60;
    public static final int RES_F = 15;
    public static final int RES_F0 = 18;
    public static final int RES_F1 = 1;
    public static final int RES_F2 = 1;
    public static final int RES_F3 = 3;
    public static final int RES_F4 = 9;
    public static final int RES_F5 = 5;
    public static final int RES_F6 = 19;
    public static final int RES_F7 = 5;
    public static final int RES_F8 = 9;
    public static final int RES_F9 = 61;
    public static final int RES_G = 16;
    public static final int RES_G0 = 19;
    public static final int RES_G1 = 2;
    public static final int RES_G3 = 4;
    public static final int RES_G5 = 6;
    public static final int RES_G6 = 20;
    public static final int RES_G7 = 6;
    public static final int RES_G8 = 10;
    public static final int RES_G9 = 62;
    public static final int RES_H = 17;
    public static final int RES_H0 = 20;
    public static final int RES_H1 = 3;
    public static final int RES_H2 = 0;
    public static final int RES_H3 = 5;
    public static final int RES_H5 = 7;
    public static final int RES_H6 = 21;
    public static final int RES_H7 = 7;
    public static final int RES_H8 = 11;
    /**
     * RES_G9 is 62 and RES_H9 is 65, so 63 and 64 are the only numbers skipped in the digit-9 run
     * from 30 to 74. RES_I9 through RES_Q9 then resume at 66 through 74, and 74 is the largest
     * scalar in the class.
     */
    public static final int RES_H9 = 65;
    public static final int RES_I = 18;
    public static final int RES_I0 = 21;
    public static final int RES_I1 = 4;
    public static final int RES_I2 = 1;
    public static final int RES_I3 = 6;
    public static final int RES_I4 = 0;
    public static final int RES_I5 = 8;
    public static final int RES_I6 = 22;
    public static final int RES_I7 = 8;
    public static final int RES_I8 = 12;
    public static final int RES_I9 = 66;
    public static final int RES_J = 19;
    public static final int RES_J0 = 22;
    public static final int RES_J2 = 2;
    public static final int RES_J3 = 7;
    public static final int RES_J4 = 1;
    public static final int RES_J5 = 9;
    public static final int RES_J6 = 23;
    public static final int RES_J7 = 9;
    public static final int RES_J8 = 13;
    public static final int RES_J9 = 67;
    public static final int RES_K = 20;
    /**
     * RES_K0 skips 23 after RES_J0 = 22, so the uppercase digit-0 fields from RES_A0 (13) to
     * RES_K0 (24) are not one unbroken run. RES_M0 and RES_O0 then both start over at 0, which
     * gives another pair of equal values.
     */
    public static final int RES_K0 = 24;
    public static final int RES_K1 = 0;
    public static final int RES_K2 = 3;
    public static final int RES_K3 = 8;
    public static final int RES_K4 = 2;
    public static final int RES_K5 = 10;
    public static final int RES_K6 = 24;
    public static final int RES_K8 = 14;
    public static final int RES_K9 = 68;
    public static final int RES_L = 21;
    public static final int RES_L1 = 1;
    public static final int RES_L2 = 4;
    public static final int RES_L3 = 9;
    public static final int RES_L4 = 3;
    public static final int RES_L5 = 11;
    public static final int RES_L6 = 25;
    public static final int RES_L7 = 0;
    public static final int RES_L8 = 15;
    public static final int RES_L9 = 69;
    public static final int RES_M = 22;
    public static final int RES_M0 = 0;
    public static final int RES_M2 = 5;
    public static final int RES_M3 = 10;
    public static final int RES_M4 = 4;
    public static final int RES_M6 = 26;
    public static final int RES_M8 = 16;
    public static final int RES_M9 = 70;
    public static final int RES_N = 23;
    public static final int RES_N1 = 0;
    public static final int RES_N2 = 6;
    public static final int RES_N3 = 11;
    public static final int RES_N4 = 6;
    public static final int RES_N5 = 0;
    public static final int RES_N6 = 27;
    public static final int RES_N8 = 17;
    public static final int RES_N9 = 71;
    public static final int RES_O = 24;
    public static final int RES_O0 = 0;
    public static final int RES_O1 = 1;
    public static final int RES_O2 = 7;
    public static final int RES_O3 = 12;
    public static final int RES_O4 = 7;
    public static final int RES_O5 = 1;
    public static final int RES_O6 = 28;
    public static final int RES_O7 = 0;
    public static final int RES_O8 = 18;
    public static final int RES_O9 = 72;
    public static final int RES_P = 25;
    public static final int RES_P0 = 1;
    public static final int RES_P1 = 2;
    public static final int RES_P2 = 8;
    public static final int RES_P3 = 13;
    public static final int RES_P4 = 8;
    public static final int RES_P5 = 2;
    public static final int RES_P6 = 29;
    public static final int RES_P7 = 1;
    public static final int RES_P8 = 19;
    public static final int RES_P9 = 73;
    public static final int RES_Q = 26;
    public static final int RES_Q0 = 3;
    public static final int RES_Q2 = 9;
    public static final int RES_Q3 = 14;
    public static final int RES_Q4 = 9;
    public static final int RES_Q5 = 3;
    /**
     * RES_Q6 jumps from 29 (RES_P6) to 32, skipping 30 and 31. The uppercase digit-6 run ends at
     * RES_V6 = 37, and RES_X6 starts over at 0.
     */
    public static final int RES_Q6 = 32;
    public static final int RES_Q7 = 2;
    public static final int RES_Q8 = 20;
    public static final int RES_Q9 = 74;
    public static final int RES_R = 27;
    public static final int RES_R0 = 4;
    public static final int RES_R1 = 0;
    public static final int RES_R2 = 10;
    public static final int RES_R3 = 15;
    public static final int RES_R4 = 10;
    public static final int RES_R5 = 4;
    public static final int RES_R6 = 33;
    public static final int RES_R8 = 21;
    public static final int RES_S0 = 5;
    public static final int RES_S1 = 1;
    public static final int RES_S2 = 11;
    public static final int RES_S3 = 16;
    public static final int RES_S5 = 5;
    public static final int RES_S6 = 34;
    public static final int RES_S7 = 0;
    public static final int RES_S8 = 22;
    public static final int RES_S9 = 0;
    /**
     * A second bare-letter sequence starts here. RES_T = 1 climbs to RES_Z = 7, and the lowercase
     * ones start over at RES_b = 0, RES_m = 0 and RES_q = 0. So a value such as 1 is shared by
     * RES_T, RES_c, RES_n and RES_r.
     */
    public static final int RES_T = 1;
    public static final int RES_T0 = 6;
    public static final int RES_T1 = 2;
    public static final int RES_T2 = 12;
    public static final int RES_T3 = 17;
    public static final int RES_T5 = 6;
    public static final int RES_T6 = 35;
    public static final int RES_T7 = 1;
    public static final int RES_T8 = 23;
    public static final int RES_T9 = 1;
    public static final int RES_U = 2;
    public static final int RES_U0 = 7;
    public static final int RES_U1 = 3;
    public static final int RES_U2 = 15;
    public static final int RES_U3 = 18;
    public static final int RES_U4 = 0;
    public static final int RES_U5 = 7;
    public static final int RES_U6 = 36;
    public static final int RES_U7 = 2;
    public static final int RES_U8 = 24;
    public static final int RES_U9 = 2;
    public static final int RES_V = 3;
    public static final int RES_V0 = 8;
    public static final int RES_V1 = 4;
    public static final int RES_V2 = 16;
    public static final int RES_V3 = 19;
    public static final int RES_V4 = 1;
    public static final int RES_V5 = 8;
    public static final int RES_V6 = 37;
    public static final int RES_V7 = 3;
    public static final int RES_V8 = 25;
    public static final int RES_W = 4;
    public static final int RES_W0 = 9;
    public static final int RES_W1 = 5;
    public static final int RES_W3 = 21;
    public static final int RES_W4 = 2;
    public static final int RES_W5 = 9;
    public static final int RES_W7 = 4;
    public static final int RES_W8 = 26;
    public static final int RES_X = 5;
    public static final int RES_X0 = 10;
    public static final int RES_X1 = 6;
    public static final int RES_X2 = 0;
    public static final int RES_X3 = 22;
    public static final int RES_X4 = 3;
    public static final int RES_X5 = 10;
    public static final int RES_X6 = 0;
    public static final int RES_X7 = 5;
    public static final int RES_X8 = 27;
    public static final int RES_Y = 6;
    public static final int RES_Y0 = 11;
    public static final int RES_Y1 = 7;
    public static final int RES_Y3 = 23;
    public static final int RES_Y5 = 11;
    public static final int RES_Y7 = 6;
    public static final int RES_Y8 = 28;
    public static final int RES_Z = 7;
    public static final int RES_Z0 = 12;
    public static final int RES_Z1 = 8;
    public static final int RES_Z4 = 0;
    public static final int RES_Z5 = 12;
    public static final int RES_Z7 = 7;
    public static final int RES_Z8 = 29;
    public static final int RES_a0 = 8;
    public static final int RES_a1 = 13;
    public static final int RES_a2 = 9;
    public static final int RES_a4 = 0;
    public static final int RES_a5 = 1;
    public static final int RES_a6 = 13;
    public static final int RES_a7 = 0;
    public static final int RES_a8 = 8;
    public static final int RES_a9 = 30;
    public static final int RES_b = 0;
    public static final int RES_b0 = 9;
    public static final int RES_b1 = 14;
    public static final int RES_b2 = 10;
    public static final int RES_b3 = 0;
    public static final int RES_b4 = 1;
    public static final int RES_b6 = 14;
    public static final int RES_b8 = 9;
    public static final int RES_b9 = 31;
    public static final int RES_c = 1;
    public static final int RES_c0 = 10;
    public static final int RES_c1 = 15;
    public static final int RES_c2 = 11;
    public static final int RES_c3 = 1;
    public static final int RES_c4 = 2;
    public static final int RES_c5 = 0;
    public static final int RES_c6 = 15;
    public static final int RES_c7 = 0;
    public static final int RES_c8 = 10;
    public static final int RES_c9 = 32;
    public static final int RES_d = 2;
    public static final int RES_d0 = 11;
    public static final int RES_d1 = 16;
    public static final int RES_d2 = 12;
    public static final int RES_d3 = 2;
    public static final int RES_d4 = 3;
    public static final int RES_d5 = 1;
    public static final int RES_d6 = 16;
    public static final int RES_d8 = 11;
    public static final int RES_d9 = 33;
    public static final int RES_e = 3;
    public static final int RES_e0 = 12;
    public static final int RES_e1 = 17;
    public static final int RES_e2 = 13;
    public static final int RES_e4 = 4;
    public static final int RES_e6 = 17;
    public static final int RES_e8 = 12;
    public static final int RES_e9 = 34;
    public static final int RES_f = 4;
    public static final int RES_f0 = 13;
    public static final int RES_f1 = 18;
    public static final int RES_f2 = 14;
    public static final int RES_f4 = 5;
    public static final int RES_f5 = 0;
    public static final int RES_f6 = 18;
    public static final int RES_f8 = 13;
    public static final int RES_f9 = 35;
    public static final int RES_g = 5;
    public static final int RES_g0 = 14;
    public static final int RES_g1 = 19;
    public static final int RES_g2 = 15;
    public static final int RES_g3 = 0;
    public static final int RES_g5 = 1;
    public static final int RES_g6 = 19;
    public static final int RES_g7 = 0;
    public static final int RES_g8 = 14;
    public static final int RES_g9 = 36;
    /**
     * ARR_g4 (8 values) and ARR_Z3 (6 values) begin with the same two entries, 16842766 and
     * 16843027, and both contain 2130969252, 2130969670 and 2130969681. They are still separate
     * objects: == between them is false, and comparing their contents needs
     * java.util.Arrays.equals.
     */
    public static final int[] ARR_g4 = new int[]{16842766, 16843027, 2130968769, 2130969252, 2130969667, 2130969670, 2130969681, 2130969712};
    public static final int RES_h = 6;
    public static final int RES_h0 = 15;
    public static final int RES_h1 = 20;
    public static final int RES_h2 = 16;
    public static final int RES_h3 = 1;
    public static final int RES_h4 = 0;
    public static final int RES_h6 = 20;
    public static final int RES_h7 = 1;
    public static final int RES_h8 = 15;
    public static final int RES_h9 = 37;
    public static final int RES_i = 7;
    public static final int RES_i1 = 21;
    public static final int RES_i2 = 17;
    public static final int RES_i3 = 2;
    public static final int RES_i4 = 2;
    public static final int RES_i6 = 21;
    public static final int RES_i7 = 2;
    public static final int RES_i8 = 16;
    public static final int RES_i9 = 38;
    public static final int RES_j = 8;
    public static final int RES_j1 = 22;
    public static final int RES_j2 = 18;
    public static final int RES_j3 = 3;
    public static final int RES_j4 = 4;
    public static final int RES_j5 = 0;
    public static final int RES_j6 = 22;
    public static final int RES_j7 = 3;
    public static final int RES_j8 = 17;
    public static final int RES_j9 = 39;
    public static final int RES_k0 = 0;
    public static final int RES_k1 = 23;
    public static final int RES_k2 = 19;
    public static final int RES_k3 = 4;
    public static final int RES_k4 = 7;
    public static final int RES_k5 = 1;
    public static final int RES_k6 = 23;
    public static final int RES_k7 = 4;
    public static final int RES_k8 = 18;
    public static final int RES_k9 = 40;
    /**
     * ARR_k holds four values at indexes 0 to 3. The numbers 2130969760 to 2130969762 fall inside
     * its span but are absent, and 2130969761 and 2130969762 make up ARR_S4 instead.
     */
    public static final int[] ARR_k = new int[]{2130969758, 2130969759, 2130969763, 2130969764};
    public static final int RES_l0 = 2;
    public static final int RES_l1 = 24;
    public static final int RES_l2 = 20;
    public static final int RES_l5 = 2;
    public static final int RES_l7 = 5;
    public static final int RES_l8 = 19;
    public static final int RES_l9 = 41;
    /**
     * ARR_l is three consecutive numbers, 2130969373 to 2130969375. Any index from 3 upward throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] ARR_l = new int[]{2130969373, 2130969374, 2130969375};
    public static final int RES_m = 0;
    public static final int RES_m1 = 25;
    public static final int RES_m2 = 21;
    public static final int RES_m4 = 1;
    public static final int RES_m5 = 3;
    public static final int RES_m7 = 6;
    public static final int RES_m8 = 20;
    public static final int RES_m9 = 42;
    public static final int RES_n = 1;
    public static final int RES_n0 = 0;
    public static final int RES_n1 = 26;
    public static final int RES_n2 = 22;
    public static final int RES_n3 = 0;
    public static final int RES_n4 = 2;
    public static final int RES_n5 = 4;
    public static final int RES_n6 = 1;
    public static final int RES_n7 = 7;
    public static final int RES_n8 = 21;
    public static final int RES_n9 = 43;
    public static final int RES_o = 2;
    public static final int RES_o0 = 1;
    public static final int RES_o1 = 27;
    public static final int RES_o2 = 23;
    public static final int RES_o3 = 1;
    public static final int RES_o4 = 3;
    public static final int RES_o6 = 2;
    public static final int RES_o7 = 8;
    public static final int RES_o8 = 22;
    public static final int RES_o9 = 44;
    public static final int RES_p0 = 2;
    public static final int RES_p1 = 28;
    public static final int RES_p2 = 24;
    public static final int RES_p3 = 2;
    public static final int RES_p4 = 4;
    public static final int RES_p5 = 0;
    public static final int RES_p6 = 3;
    public static final int RES_p7 = 9;
    public static final int RES_p8 = 23;
    public static final int RES_p9 = 45;
    /**
     * ARR_p has 28 values at indexes 0 to 27. Its run from 2130968667 to 2130968684 skips only
     * 2130968673. Inserting a value in the middle would move every later element up one index, so
     * a reader that uses fixed positions would then get different numbers.
     */
    public static final int[] ARR_p = new int[]{2130968645, 2130968657, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130969218, 2130969219, 2130969300, 2130969468, 2130969473, 2130969561, 2130969563, 2130970007, 2130970008};
    public static final int RES_q = 0;
    public static final int RES_q0 = 3;
    public static final int RES_q1 = 29;
    public static final int RES_q2 = 25;
    public static final int RES_q3 = 3;
    public static final int RES_q4 = 5;
    public static final int RES_q5 = 1;
    public static final int RES_q6 = 4;
    public static final int RES_q8 = 24;
    public static final int RES_q9 = 46;
    public static final int RES_r = 1;
    public static final int RES_r0 = 4;
    public static final int RES_r1 = 30;
    public static final int RES_r2 = 26;
    public static final int RES_r3 = 4;
    public static final int RES_r4 = 7;
    public static final int RES_r5 = 2;
    public static final int RES_r6 = 5;
    public static final int RES_r8 = 25;
    public static final int RES_r9 = 47;
    /**
     * ARR_r7 opens with the same five values as ARR_m0 (16843039 through 2130968691). It ends with
     * 2130969670 and 2130969681, the adjacent pair that also forms ARR_b5.
     */
    public static final int[] ARR_r7 = new int[]{16843039, 16843040, 16843840, 2130968665, 2130968691, 2130968953, 2130969670, 2130969681};
    public static final int RES_s = 2;
    public static final int RES_s0 = 5;
    public static final int RES_s1 = 31;
    public static final int RES_s2 = 27;
    public static final int RES_s4 = 8;
    public static final int RES_s6 = 6;
    public static final int RES_s7 = 2;
    public static final int RES_s8 = 26;
    public static final int RES_s9 = 48;
    /**
     * ARR_S has 16 values, and only its first, 16843065, is below 2130969203. Java names are
     * case-sensitive, so ARR_S, ARR_S4 and the RES_S-prefixed scalars are all separate fields, and
     * no bare RES_S exists.
     */
    public static final int[] ARR_S = new int[]{16843065, 2130969203, 2130969242, 2130969245, 2130969250, 2130969486, 2130969694, 2130969696, 2130969968, 2130969971, 2130969988, 2130970017, 2130970023, 2130970025, 2130970026, 2130970027};
    public static final int RES_t = 3;
    public static final int RES_t0 = 6;
    public static final int RES_t1 = 32;
    public static final int RES_t2 = 28;
    public static final int RES_t4 = 9;
    public static final int RES_t6 = 7;
    public static final int RES_t7 = 3;
    public static final int RES_t9 = 49;
    public static final int RES_u = 4;
    public static final int RES_u0 = 7;
    public static final int RES_u1 = 33;
    public static final int RES_u2 = 29;
    public static final int RES_u3 = 0;
    public static final int RES_u4 = 10;
    public static final int RES_u5 = 0;
    public static final int RES_u6 = 8;
    public static final int RES_u7 = 4;
    public static final int RES_u8 = 0;
    public static final int RES_u9 = 50;
    public static final int RES_v = 5;
    public static final int RES_v0 = 8;
    public static final int RES_v1 = 34;
    public static final int RES_v2 = 30;
    public static final int RES_v3 = 1;
    public static final int RES_v5 = 1;
    public static final int RES_v6 = 9;
    public static final int RES_v7 = 5;
    public static final int RES_v9 = 51;
    public static final int RES_w = 6;
    public static final int RES_w0 = 9;
    public static final int RES_w1 = 35;
    public static final int RES_w2 = 31;
    public static final int RES_w3 = 2;
    public static final int RES_w4 = 0;
    public static final int RES_w5 = 2;
    public static final int RES_w6 = 10;
    public static final int RES_w7 = 6;
    public static final int RES_w8 = 0;
    public static final int RES_w9 = 52;
    public static final int RES_x = 7;
    public static final int RES_x0 = 10;
    public static final int RES_x1 = 36;
    public static final int RES_x2 = 32;
    public static final int RES_x3 = 3;
    public static final int RES_x4 = 1;
    public static final int RES_x5 = 3;
    public static final int RES_x6 = 11;
    public static final int RES_x8 = 1;
    public static final int RES_x9 = 53;
    public static final int RES_y = 8;
    public static final int RES_y0 = 11;
    public static final int RES_y1 = 37;
    public static final int RES_y3 = 4;
    public static final int RES_y4 = 2;
    public static final int RES_y5 = 4;
    public static final int RES_y6 = 12;
    public static final int RES_y8 = 2;
    public static final int RES_y9 = 54;
    /**
     * ARR_y2 holds two consecutive numbers, 2130969311 at index 0 and 2130969312 at index 1.
     */
    public static final int[] ARR_y2 = new int[]{2130969311, 2130969312};
    public static final int RES_z = 9;
    public static final int RES_z0 = 12;
    public static final int RES_z1 = 39;
    public static final int RES_z2 = 0;
    public static final int RES_z3 = 5;
    public static final int RES_z4 = 3;
    public static final int RES_z6 = 13;
    public static final int RES_z8 = 3;
    public static final int RES_z9 = 55;
    /**
     * ARR_z5 has 12 values: three from 16843093 to 16843173, then nine from 2130969073 upward. It
     * ends with 2130969670 but, unlike most arrays holding that value, does not also hold
     * 2130969681.
     */
    public static final int[] ARR_z5 = new int[]{16843093, 16843097, 16843173, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969080, 2130969094, 2130969405, 2130969670};
    /**
     * From here on, arrays are no longer mixed in with scalars. Static initializers run in textual
     * order, but no initializer here reads another field, so moving declarations around does not
     * change any value.
     */
    public static final int[] ARR_i0 = new int[]{2130968623, 2130968665, 2130969041, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969207, 2130969481, 2130969553, 2130969575, 2130969577, 2130969578, 2130969642};
    public static final int[] ARR_j0 = new int[]{16843072, 2130968908, 2130969263, 2130969670, 2130969681};
    /**
     * ARR_N0 has 42 values at indexes 0 to 41. The first seven are below 16843300, and the rest
     * start at 2130968771, including the runs 2130968784 to 2130968790 and 2130968819 to
     * 2130968825.
     */
    public static final int[] ARR_N0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968771, 2130968772, 2130968776, 2130968777, 2130968780, 2130968781, 2130968782, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968795, 2130968796, 2130968797, 2130968799, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130969058, 2130969204, 2130969222, 2130969227, 2130969645, 2130969670, 2130969681, 2130969699, 2130969888, 2130969903};
    /**
     * ARR_m0 has 25 values and contains all three of ARR_B2 (2130968665, 2130969575, 2130969582).
     * It lacks 2130969404, so ARR_Y2 is not wholly inside it.
     */
    public static final int[] ARR_m0 = new int[]{16843039, 16843040, 16843840, 2130968665, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968698, 2130968699, 2130968700, 2130968701, 2130969178, 2130969406, 2130969407, 2130969408, 2130969575, 2130969577, 2130969578, 2130969582, 2130969670, 2130969681, 2130969693};
    public static final int[] ARR_C1 = new int[]{2130968770, 2130968791, 2130968792, 2130968793, 2130969667, 2130969711, 2130969712};
    public static final int[] ARR_S4 = new int[]{2130969761, 2130969762};
    public static final int[] ARR_J1 = new int[]{2130968815, 2130968818};
    public static final int[] ARR_l6 = new int[]{2130968829, 2130968941, 2130969072, 2130969079, 2130969081, 2130969082, 2130969196, 2130969197, 2130969269, 2130969281, 2130969482, 2130969575, 2130969580, 2130969582, 2130969657, 2130969670, 2130969681, 2130969777};
    public static final int[] ARR_s5 = new int[]{2130968665, 2130968817, 2130969291};
    public static final int[] ARR_Y6 = new int[]{2130969487, 2130970006};
    public static final int[] ARR_M1 = new int[]{2130968816, 2130969440, 2130969668};
    public static final int[] ARR_H4 = new int[]{16843015, 2130968730, 2130968732, 2130968734, 2130968735, 2130968741, 2130968762, 2130968778, 2130969060, 2130969067, 2130970005};
    public static final int[] ARR_f7 = new int[]{2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964};
    public static final int[] ARR_d7 = new int[]{16842804, 16843039, 16843087, 16843088, 2130968665, 2130968994, 2130968997, 2130969041, 2130969174, 2130969205, 2130969377, 2130969378, 2130969553, 2130969770, 2130969771, 2130969885, 2130969937};
    public static final int[] ARR_v4 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969260, 2130969274, 2130969275, 2130969282, 2130969283, 2130969288};
    /**
     * ARR_B3 shares the four consecutive values 16843191 to 16843194 with ARR_v4. It also holds
     * 2130968959, the one number that ARR_f7 leaves out of its run from 2130968954 to 2130968964.
     */
    public static final int[] ARR_B3 = new int[]{16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968665, 2130968666, 2130968959, 2130969041, 2130969221, 2130969223, 2130969225, 2130969226, 2130969228, 2130969229, 2130969571, 2130969645, 2130969670, 2130969681, 2130969770, 2130969771, 2130969954};
    public static final int[] ARR_G2 = new int[]{16842766, 2130968665, 2130968666, 2130968705, 2130969041, 2130969058, 2130969113, 2130969114, 2130969204, 2130969220, 2130969471, 2130969618, 2130969645, 2130969670, 2130969681, 2130969699, 2130970003};
    public static final int[] ARR_e3 = new int[]{2130969404, 2130969406, 2130969407, 2130969408, 2130969575, 2130969577, 2130969578, 2130969580, 2130969582};
    public static final int[] ARR_f3 = new int[]{2130969240, 2130969247, 2130969984, 2130969986, 2130969987};
    public static final int[] ARR_y7 = new int[]{2130969715, 2130969716, 2130969717};
    public static final int[] ARR_Q1 = new int[]{2130968831, 2130968832, 2130968833, 2130968834, 2130968835, 2130968836, 2130968949, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969105, 2130969173, 2130969472, 2130969654, 2130969656, 2130969768, 2130969779, 2130969781, 2130969938, 2130969940, 2130969941, 2130969948, 2130969949, 2130969952, 2130969955};
    public static final int[] ARR_B2 = new int[]{2130968665, 2130969575, 2130969582};
    public static final int[] ARR_D2 = new int[]{2130968689, 2130968690};
    public static final int[] ARR_G4 = new int[]{16843237, 2130968746, 2130968771, 2130968773, 2130968774, 2130968775, 2130968776, 2130969645, 2130969670, 2130969681, 2130969760, 2130969770, 2130969771};
    public static final int[] ARR_V9 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968665, 2130969698};
    /**
     * ARR_W6 has a single element, 2130969440, which also sits at index 1 of ARR_M1. Index 0 is
     * its only valid index, and there is no scalar named RES_W6.
     */
    public static final int[] ARR_W6 = new int[]{2130969440};
    public static final int[] ARR_Z6 = new int[]{2130969253};
    public static final int[] ARR_D1 = new int[]{2130969241, 2130969244, 2130969246, 2130969248, 2130969249};
    /**
     * ARR_N7 is the only array whose values all lie below 2130968600: 16842754, 16842994 and
     * 16843087.
     */
    public static final int[] ARR_N7 = new int[]{16842754, 16842994, 16843087};
    /**
     * ARR_R7 and ARR_r7 differ only in letter case but are unrelated arrays. ARR_R7 holds 27
     * values, and the first 22 are consecutive, from 2130969793 to 2130969814.
     */
    public static final int[] ARR_R7 = new int[]{2130969793, 2130969794, 2130969795, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969816, 2130969817, 2130969819, 2130969820, 2130969821};
    public static final int[] ARR_Z3 = new int[]{16842766, 16843027, 2130968738, 2130969252, 2130969670, 2130969681};
    public static final int[] ARR_K7 = new int[]{2130970028};
    public static final int[] ARR_e7 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968634, 2130968635, 2130968648, 2130968655, 2130968665, 2130968819, 2130968907, 2130968996, 2130969180, 2130969196, 2130969205, 2130969230, 2130969304, 2130969625, 2130969626, 2130969658, 2130969659, 2130969660, 2130969778, 2130969788, 2130970004, 2130970015};
    /**
     * ARR_x7 has 41 values. None of ARR_h5's seven values appears in it, although they fall
     * between its entries 2130969912 and 2130969917 and between 2130969972 and 2130969976.
     */
    public static final int[] ARR_x7 = new int[]{16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968763, 2130969194, 2130969195, 2130969294, 2130969297, 2130969488, 2130969910, 2130969911, 2130969912, 2130969917, 2130969918, 2130969919, 2130969923, 2130969924, 2130969925, 2130969926, 2130969927, 2130969931, 2130969932, 2130969933, 2130969934, 2130969968, 2130969969, 2130969970, 2130969972, 2130969976, 2130969977, 2130969978, 2130969979, 2130969980, 2130969981, 2130969982, 2130969983, 2130969985, 2130969987};
    public static final int[] ARR_Y4 = new int[]{2130968741, 2130970005};
    public static final int[] ARR_h5 = new int[]{2130969913, 2130969914, 2130969915, 2130969916, 2130969973, 2130969974, 2130969975};
    public static final int[] ARR_q7 = new int[]{2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130968948, 2130969670, 2130969681, 2130969770, 2130969771};
    public static final int[] ARR_M5 = new int[]{2130968616, 2130968665, 2130969041, 2130969216, 2130969217, 2130969224, 2130969258, 2130969259, 2130969261, 2130969264, 2130969266, 2130969267, 2130969271, 2130969272, 2130969273, 2130969285, 2130969286, 2130969287, 2130969288, 2130969295, 2130969296, 2130969299, 2130969478, 2130969480};
    public static final int[] ARR_z7 = new int[]{16843039, 2130968614, 2130968637, 2130968662, 2130968665, 2130968666, 2130969041, 2130969466, 2130969670, 2130969681};
    public static final int[] ARR_l3 = new int[]{2130968916, 2130968917, 2130968932, 2130969245, 2130969249};
    public static final int[] ARR_l4 = new int[]{16843277, 2130968665, 2130968989, 2130968990, 2130968991, 2130968992, 2130969559, 2130969629, 2130970039, 2130970040, 2130970041};
    /**
     * ARR_m6 and ARR_M5 differ only in letter case and hold different contents. They share some
     * values, such as 2130969259, 2130969266 and 2130969480.
     */
    public static final int[] ARR_m6 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968708, 2130969010, 2130969011, 2130969031, 2130969041, 2130969055, 2130969196, 2130969259, 2130969262, 2130969265, 2130969266, 2130969267, 2130969268, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969284, 2130969286, 2130969288, 2130969289, 2130969480, 2130969670, 2130969681, 2130969755, 2130969773, 2130969774, 2130969775, 2130969776, 2130969963};
    public static final int[] ARR_a3 = new int[]{16843017, 16843264, 2130969175};
    public static final int[] ARR_T4 = new int[]{2130969008, 2130969010, 2130969011, 2130969013, 2130969302};
    public static final int[] ARR_R9 = new int[]{16842804, 2130969056, 2130969057};
    public static final int[] ARR_t8 = new int[]{2130969893};
    public static final int[] ARR_t3 = new int[]{16843296, 16843916, 2130969033, 2130969706, 2130969707, 2130969708, 2130969709};
    /**
     * ARR_M7 is the one-element array {2130970005}. The same number is the last element of both
     * ARR_Y4 and ARR_H4.
     */
    public static final int[] ARR_M7 = new int[]{2130970005};
    public static final int[] ARR_s3 = new int[]{2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414};
    /**
     * ARR_b5 is the adjacent pair 2130969670, 2130969681. The pair appears in this order in many
     * other arrays, such as ARR_g4, ARR_j0, ARR_N0, ARR_G2 and ARR_v8.
     */
    public static final int[] ARR_b5 = new int[]{2130969670, 2130969681};
    /**
     * ARR_W2 holds only 2130968689, which is also the first element of ARR_D2.
     */
    public static final int[] ARR_W2 = new int[]{2130968689};
    public static final int[] ARR_Y2 = new int[]{2130968665, 2130969404, 2130969406, 2130969407, 2130969408};
    public static final int[] ARR_i5 = new int[]{16843958, 16844144, 16844159, 2130969171, 2130969381};
    public static final int[] ARR_o5 = new int[]{16842804, 16844159, 2130969381};
    public static final int[] ARR_b7 = new int[]{2130968697};
    /**
     * ARR_L0 holds 11 consecutive values, so element i equals 2130968751 + i. For example, index 4
     * holds 2130968755 and index 10 holds 2130968761.
     */
    public static final int[] ARR_L0 = new int[]{2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761};
    public static final int[] ARR_C2 = new int[]{2130968830, 2130969041, 2130969095, 2130969096, 2130969204, 2130969699, 2130969703};
    public static final int[] ARR_Z2 = new int[]{2130969215, 2130969382};
    public static final int[] ARR_m3 = new int[]{2130968658, 2130968659, 2130968660, 2130968661, 2130968665};
    public static final int[] ARR_e5 = new int[]{2130968986, 2130969769};
    public static final int[] ARR_t5 = new int[]{2130969401, 2130969403, 2130969553, 2130969780, 2130969939};
    /**
     * ARR_v8 is the largest array, with 75 values at indexes 0 to 74. Seven values below 16843100
     * come first, then 68 from 2130968713 upward. Its largest value, 2130969787, is still below
     * Integer.MAX_VALUE (2147483647).
     */
    public static final int[] ARR_v8 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970, 2130968973, 2130968974, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969068, 2130969069, 2130969078, 2130969199, 2130969200, 2130969201, 2130969202, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969600, 2130969601, 2130969602, 2130969614, 2130969615, 2130969616, 2130969670, 2130969681, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969785, 2130969786, 2130969787};
}
