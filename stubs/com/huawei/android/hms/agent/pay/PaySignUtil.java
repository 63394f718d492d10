// Stand-in for the pay signing helper of the Huawei Mobile Services (HMS) agent, doing the real work
// with java.security: SHA256withRSA over the sorted key=value string of an object's fields but the sign.
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class PaySignUtil {

    public static String getStringForSign(Object request) {
        Map<String, String> params = new TreeMap<>();
        try {
            for (Field field : request.getClass().getFields()) {
                Object value = field.get(request);
                if (!Modifier.isStatic(field.getModifiers()) && !"sign".equals(field.getName())
                        && value != null && !value.toString().isEmpty()) {
                    params.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            content.append(content.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
        }
        return content.toString();
    }

    public static String rsaSign(String content, String privateKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkSign(PayResultInfo result, String publicKey) {
        return verify(getStringForSign(result), result.sign, publicKey);
    }

    public static boolean checkSign(OrderResult result, String publicKey) {
        return verify(getStringForSign(result), result.sign, publicKey);
    }

    private static boolean verify(String content, String sign, String publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }
}
