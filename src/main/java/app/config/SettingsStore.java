/*
 * Holds two hash strings and persists the two settings objects kept in GlobalVars as
 * pretty-printed JSON that includes null fields. One constructor fingerprints the first APK
 * signing certificate of a package so that matchesSignature can compare it with an expected value;
 * the other fills both fields from decoded strings. save writes files directly with java.nio,
 * while saveAll and load go through the FileService proxy and depend on that remote service. In
 * each pass the global settings are handled before the application settings.
 */
package app.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import app.binder.freeze.TaskExecutor;
import app.service.FileService;

import strings.StringDecoder;

public final class SettingsStore {
    /**
     * With the package constructor this is the colon-separated uppercase hex digest of the signing
     * certificate, or null when lookup, parsing or hashing fails; save also uses it as a file
     * name.
     */
    public final String certHash;
    public final String expectedHash;

    /**
     * expectedHash is assigned first, so it is set on every path; any later failure leaves
     * certHash null, which makes matchesSignature return false instead of throwing.
     */
    public SettingsStore(PackageManager pm, String packageName, String expectedHash) {
        this.expectedHash = expectedHash;

        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException ignored) {
            this.certHash = null;
            return;
        }
        // Only the first signer of the APK contents is fingerprinted; any additional signers are
        // ignored.
        byte[] sig = pi.signingInfo.getApkContentsSigners()[0].toByteArray();
        InputStream input = new ByteArrayInputStream(sig);
        X509Certificate cert;
        try {
            CertificateFactory cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            cert = (X509Certificate) cf.generateCertificate(input);
        } catch (Exception ignored) {
            this.certHash = null;
            return;
        }

        // hash stays null when the digest algorithm is unavailable or the certificate cannot be
        // encoded.
        String hash = null;
        try {
            hash = toHex(MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{})).digest(cert.getEncoded()));
        } catch (NoSuchAlgorithmException | CertificateEncodingException ignored) {
        }

        this.certHash = hash;
    }

    public SettingsStore() {
        this.certHash = StringDecoder.decode(new byte[]{}, new byte[]{});
        this.expectedHash = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so (byte)0xAB gives "ffffffab" and only the
     * last two characters are kept. Single-digit results get a decoded prefix. For example,
     * {(byte)0xAB, 0x1F} becomes "AB:1F", and an empty array gives "".
     */
    public static String toHex(final byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String str = Integer.toHexString(bytes[i]);
            int strLen = str.length();
            if (strLen == 1) {
                str = StringDecoder.decode(new byte[]{}, new byte[]{}).concat(str);
            }
            // strLen was measured before the prefix was added, so a padded single-digit string is
            // never truncated here.
            if (strLen > 2) {
                str = str.substring(strLen - 2, strLen);
            }
            builder.append(str.toUpperCase());
            if (i < bytes.length - 1) {
                builder.append(':');
            }
        }
        return builder.toString();
    }

    /**
     * Null settings objects are skipped, so calling this before anything is loaded writes nothing.
     * A RemoteException is swallowed, and if the global write throws, the application settings are
     * not written in that call.
     */
    public static void saveAll() {
        try {
            if (false)
                throw new RemoteException();;
            GlobalSettings globalSettings = GlobalVars.globalSettings;
            JSONWriter.Feature writeNulls = JSONWriter.Feature.WriteMapNullValue;
            JSONWriter.Feature prettyFormat = JSONWriter.Feature.PrettyFormat;
            try {
                if (globalSettings != null) {
                    String data = JSON.toJSONString(globalSettings, prettyFormat, writeNulls);
                    FileService.obtainProxy().writeString(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
                }

                ApplicationSettings appSettings = GlobalVars.appSettings;
                if (appSettings != null) {
                    String data = JSON.toJSONString(appSettings, prettyFormat, writeNulls);
                    FileService.obtainProxy().writeString(StringDecoder.decode(new byte[]{}, new byte[]{}), data);
                }
            } catch (RemoteException ignored) {
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Both values are trimmed before comparing, so surrounding whitespace is ignored; a null on
     * either side gives false.
     */
    public boolean matchesSignature() {
        if (expectedHash == null) return false;
        return certHash != null && certHash.trim().equals(expectedHash.trim());
    }

    /**
     * A missing file gets defaults that saveAll writes through the proxy. A RemoteException ends
     * loading silently and keeps whatever was assigned so far, while a JSON parse error resets
     * both objects to defaults.
     */
    public void load() {
        try {
            if (!FileService.obtainProxy().fileIsExists(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                GlobalVars.globalSettings = new GlobalSettings();
                saveAll();
            } else {
                GlobalVars.globalSettings = JSON.parseObject(FileService.obtainProxy().readString(StringDecoder.decode(new byte[]{}, new byte[]{})), GlobalSettings.class);
            }

            if (!FileService.obtainProxy().fileIsExists(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                GlobalVars.appSettings = new ApplicationSettings();
                saveAll();
            } else {
                GlobalVars.appSettings = JSON.parseObject(FileService.obtainProxy().readString(StringDecoder.decode(new byte[]{}, new byte[]{})), ApplicationSettings.class);
            }
        } catch (RemoteException ignored) {
        } catch (JSONException j) {
            GlobalVars.globalSettings = new GlobalSettings();
            saveAll();

            GlobalVars.appSettings = new ApplicationSettings();
            saveAll();
        }
    }

    /**
     * Unlike saveAll, this writes straight to disk under a decoded directory, with certHash and
     * expectedHash as the file names. An IOException is logged and skips any write that had not
     * yet happened.
     */
    public void save() {
        try {
            if (false)
                throw new IOException();;
            GlobalSettings globalSettings = GlobalVars.globalSettings;
            JSONWriter.Feature writeNulls = JSONWriter.Feature.WriteMapNullValue;
            JSONWriter.Feature prettyFormat = JSONWriter.Feature.PrettyFormat;
            try {
                if (globalSettings != null) {
                    String data = JSON.toJSONString(globalSettings, prettyFormat, writeNulls);
                    Files.write(new File(StringDecoder.decode(new byte[]{}, new byte[]{}), certHash).toPath(), data.getBytes(StandardCharsets.UTF_8));
                }

                ApplicationSettings appSettings = GlobalVars.appSettings;
                if (appSettings != null) {
                    String data = JSON.toJSONString(appSettings, prettyFormat, writeNulls);
                    Files.write(new File(StringDecoder.decode(new byte[]{}, new byte[]{}), expectedHash).toPath(), data.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                TaskExecutor.logStackTrace(e);
            }
        } catch (IOException e) {
            TaskExecutor.logStackTrace(e);
        }
    }
}
