/*
 * Tests the static look-ups of PaymentMethodCache against a JSON cache stored under
 * BRIVETOR_sp_pm_key. One test fills pm_country, pm_list and the used-method list and checks each
 * look-up's ids, names, tips and forms. The other checks what an empty or partial cache gives
 * back.
 */
package com.brivetor.android.sdk.payment;

import static com.brivetor.android.sdk.payment.PaymentMethodCache.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.brivetor.android.sdk.api.FormField;
import com.brivetor.android.sdk.api.PaymentMethod;
import com.brivetor.android.sdk.api.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Look-ups in the cached method list.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentMethodCacheTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SettingsStore store = SettingsStore.getInstance(ctx);

    /**
     * Reduces methods to ids so that lists compare by order and content.
     */
    private static List<String> ids(List<PaymentMethod> methods) {
        List<String> ids = new ArrayList<>();
        for (PaymentMethod method : methods) {
            ids.add(method.getId());
        }
        return ids;
    }

    @Test
    public void lookUpsReadTheCache() {
        // BR lists pix and the unknown "gone" as popular and boleto as more; global lists card;
        // only pix has tips and a form.
        store.putString("BRIVETOR_sp_pm_key", "{\"pm_country\":{\"BR\":{\"popular\":\"pix|gone\",\"more\":\"boleto\"},"
                + "\"global\":{\"popular\":\"card\"}},\"pm_list\":{\"pix\":{\"name\":\"PIX\","
                + "\"pay_tips\":{\"pay_steps\":{\"1\":\"Open your bank app\"}},\"form\":{\"show_order\":\"cpf|none\","
                + "\"cpf\":{\"key\":\"payer_ref\",\"type\":\"edit\",\"tips\":\"CPF\",\"errmsg\":\"Bad CPF\","
                + "\"mask\":\"###.###.###-##\",\"rememberable\":true}}},\"boleto\":{\"name\":\"Boleto\"},\"card\":{\"name\":\"Card\"}}}");
        // card, boleto and boleto again, most recent order unknown to the assertions.
        store.putString("BRIVETOR_USED_PM", "card|boleto|boleto");

        // "gone" is absent from pm_list, so it is dropped.
        assertEquals(Arrays.asList("pix", "boleto"), ids(getPaymentMethodsByCountry(ctx, "BR")));
        assertEquals(Arrays.asList("card"), ids(getPaymentMethodsByCountry(ctx, "")));
        // Each of pix, boleto and card appears once.
        assertEquals(Arrays.asList("pix", "boleto", "card"), ids(getPopularPaymentMethods(ctx, "BR")));
        assertEquals(Arrays.asList("boleto"), ids(getMorePaymentMethods(ctx, "BR")));
        // The unknown "x" is skipped and the requested order is kept.
        assertEquals(Arrays.asList("card", "pix"), ids(getPaymentMethodsByCodes(ctx, new String[]{"card", "x", "pix"})));
        assertEquals("PIX", getPaymentMethod(ctx, "pix").getName());
        assertNull(getPaymentMethod(ctx, "x"));
        assertEquals("Boleto", getPaymentMethodName(ctx, "boleto"));
        // An unknown method's name is "", while an empty cache gives null.
        assertEquals("", getPaymentMethodName(ctx, "x"));
        // Step "1" of pay_steps becomes the first field's label.
        assertEquals("Open your bank app", getPayTips(ctx, "pix").getFields().get(0).label);
        assertTrue(supportsCountry(ctx, "BR"));
        assertFalse(supportsCountry(ctx, "MX"));
        // The duplicate boleto appears once.
        assertArrayEquals(new String[]{"boleto", "card"}, getUsedPaymentMethodCodes(ctx));
        assertArrayEquals(new String[]{"a", "b", "c"}, concatArrays(new String[]{"a"}, new String[]{"b", "c"}));

        // show_order lists "cpf|none", but "none" has no entry, so only one field results.
        List<FormField> form = getPaymentForm(ctx, "pix");
        assertEquals(1, form.size());
        FormField cpf = form.get(0);
        assertEquals(Arrays.asList("payer_ref", "CPF", "Bad CPF", "###.###.###-##"),
                Arrays.asList(cpf.name, cpf.hint, cpf.errorMessage, cpf.mask));
        // The type "edit" maps to 1.
        assertTrue(cpf.type == 1 && cpf.rememberable);
        // An unknown method gives an empty list, not null.
        assertTrue(getPaymentForm(ctx, "x").isEmpty());
    }

    @Test
    public void emptyCacheHasNoMethods() {
        // An empty cache gives null lists and names, yet still an empty form list.
        store.putString("BRIVETOR_sp_pm_key", "");
        assertNull(getPaymentMethodsByCountry(ctx, "BR"));
        assertNull(getPopularPaymentMethods(ctx, "BR"));
        assertNull(getPaymentMethod(ctx, "pix"));
        // This differs from the "" that a filled cache gives for an unknown method.
        assertNull(getPaymentMethodName(ctx, "pix"));
        assertNull(getPayTips(ctx, "pix"));
        assertFalse(supportsCountry(ctx, "BR"));
        assertTrue(getPaymentForm(ctx, "pix").isEmpty());

        // A cache that has pm_list but no pm_country makes the country look-up throw
        // NullPointerException, which this test expects.
        store.putString("BRIVETOR_sp_pm_key", "{\"pm_list\":{}}");
        try {
            getPaymentMethodsByCountry(ctx, "BR");
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
