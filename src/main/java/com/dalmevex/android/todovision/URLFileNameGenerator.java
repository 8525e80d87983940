package com.dalmevex.android.todovision;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names an image's disc cache file after its URL: the URL's MD5 digest in hex, which is safe in a file
 * name and distinct for each URL.
 */
public class URLFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(imageUri.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
