/*
 * PGP for every message exchanged with the bank: a request is signed with the customer's private
 * key and encrypted for the bank's public key, a reply is decrypted with the customer's private key
 * and must carry a valid signature of the bank. The armored keys and the private key's password
 * are read from the bank login values named by DbsVNMetaDataImpl's constants.
 */
package kd.ebg.aqap.banks.dbs.vn.services.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.pgpainless.PGPainless;
import org.pgpainless.algorithm.DocumentSignatureType;
import org.pgpainless.decryption_verification.ConsumerOptions;
import org.pgpainless.decryption_verification.DecryptionStream;
import org.pgpainless.encryption_signing.EncryptionOptions;
import org.pgpainless.encryption_signing.EncryptionStream;
import org.pgpainless.encryption_signing.ProducerOptions;
import org.pgpainless.encryption_signing.SigningOptions;
import org.pgpainless.key.protection.SecretKeyRingProtector;
import org.pgpainless.util.Passphrase;

import kd.ebg.aqap.banks.dbs.vn.BankBusinessConfig;
import kd.ebg.aqap.banks.dbs.vn.DbsVNMetaDataImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

public class PgpHelper {

    public static String encry(String text) throws IOException, PGPException {
        return encry(text, RequestContextUtils.getBankParameterValue(DbsVNMetaDataImpl.dbsPgpPubKey),
                RequestContextUtils.getBankParameterValue(DbsVNMetaDataImpl.customPgpPriKey),
                RequestContextUtils.getBankParameterValue(DbsVNMetaDataImpl.customPgpPriKeyPd));
    }

    /**
     * When the PGP version property is set, the reply is read from just past that version text in
     * its armor header, so that a header the bank's newer PGP version writes is not parsed.
     */
    public static String decry(String text) throws IOException, PGPException {
        String version = BankBusinessConfig.getDbsPgpVersion();
        if (StringUtils.isNotEmpty(version) && text.contains(version)) {
            text = "-----BEGIN PGP MESSAGE-----\n" + text.substring(text.indexOf(version) + version.length());
        }
        return decry(text, RequestContextUtils.getBankParameterValue(DbsVNMetaDataImpl.customPgpPriKey),
                RequestContextUtils.getBankParameterValue(DbsVNMetaDataImpl.customPgpPriKeyPd),
                RequestContextUtils.getBankParameterValue(DbsVNMetaDataImpl.dbsPgpPubKey));
    }

    /** Signs with the armored secret key, unlocked by the password, and encrypts for the armored public key. */
    public static String encry(String text, String recipientPublicKey, String signerSecretKey, String password)
            throws IOException, PGPException {
        PGPSecretKeyRing signer = PGPainless.readKeyRing().secretKeyRing(signerSecretKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EncryptionStream encryption = PGPainless.encryptAndOrSign().onOutputStream(out).withOptions(
                ProducerOptions.signAndEncrypt(
                        EncryptionOptions.encryptCommunications().addRecipient(publicKey(recipientPublicKey)),
                        new SigningOptions().addInlineSignature(protector(password), signer, DocumentSignatureType.BINARY_DOCUMENT)
                ).setAsciiArmor(true));
        encryption.write(text.getBytes(StandardCharsets.UTF_8));
        encryption.close();
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Decrypts with the armored secret key, unlocked by the password, and checks the signer's signature. */
    public static String decry(String text, String recipientSecretKey, String password, String signerPublicKey)
            throws IOException, PGPException {
        PGPPublicKeyRing signer = publicKey(signerPublicKey);
        InputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        DecryptionStream decryption = PGPainless.decryptAndOrVerify().onInputStream(in).withOptions(ConsumerOptions.get()
                .addDecryptionKey(PGPainless.readKeyRing().secretKeyRing(recipientSecretKey), protector(password))
                .addVerificationCert(signer));
        byte[] plain = decryption.readAllBytes();
        decryption.close();
        if (!decryption.getMetadata().isVerifiedSignedBy(signer)) {
            throw new PGPException("The message carries no valid signature of " + signer.getPublicKey().getKeyID());
        }
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static PGPPublicKeyRing publicKey(String armored) throws IOException {
        return PGPainless.readKeyRing().publicKeyRing(armored);
    }

    private static SecretKeyRingProtector protector(String password) {
        return StringUtils.isEmpty(password) ? SecretKeyRingProtector.unprotectedKeys()
                : SecretKeyRingProtector.unlockAnyKeyWith(Passphrase.fromPassword(password));
    }
}
