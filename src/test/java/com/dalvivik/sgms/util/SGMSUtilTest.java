package com.dalvivik.sgms.util;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Test;

public class SGMSUtilTest {

    private static final String SITE_PASSPHRASE = "T20 passphrase of this site";

    static {
        // set before SGMSUtil is first used in this JVM (each test class runs in a JVM of its own)
        System.setProperty("sgms.passphrase", SITE_PASSPHRASE);
    }

    /** A stored value made with the passphrase set for the installation decrypts with it. */
    @Test
    public void decryptUsesThePassphraseSetForTheInstallation() throws Exception {
        // Builds a stored value as decrypt reads it: 3DES in CBC with PKCS5 padding, keyed from
        // the site passphrase.
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, Crypto.bytesToKeyFor3DES(Crypto.generateKey(SITE_PASSPHRASE).getBytes()),
            new IvParameterSpec(new byte[8]));
        // The "{3DES}" prefix followed by the Base64 ciphertext is the stored form that decrypt
        // takes.
        String stored = "{3DES}" + Base64.getEncoder().encodeToString(cipher.doFinal("eventmgmt".getBytes(StandardCharsets.UTF_8)));

        assertEquals("eventmgmt", SGMSUtil.decrypt(stored));
    }
}
