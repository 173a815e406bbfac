/*
 * Shifts each character by a position-dependent amount, modulo 128. The amount comes from a
 * 64-entry table derived from KEY. encrypt adds the shift and decrypt subtracts it, so decrypting
 * restores characters below 128.
 */
package britevan.infrastructure.scriptedTests;

public final class SimpleEncryptor {

    private static final int KEY = 953093;

    public String decrypt(String s) {
        return crypt(s, -1);
    }

    public String encrypt(String s) {
        return crypt(s, 1);
    }

    private String crypt(String s, int x) {
        int[] key = getRotationFactor();
        StringBuffer buffer = new StringBuffer();
        int keyH = key[0];
        for (int i = 0; i < s.length(); i++) {
            int di = x * key[i % key.length];
            // Shifts run 0 to 60, so adding 128 keeps the subtracted case non-negative before the
            // modulo.
            buffer.append((char) (((((int) s.charAt(i)) + di + 128)) % 128));
        }
        return buffer.toString();
    }

    private int[] getRotationFactor() {
        int[] b = new int[64];
        for (int i = 0; i < b.length; i++) {
            b[i] = ((KEY % (i + 29)) + 47) % 61;
        }
        return b;
    }
}
