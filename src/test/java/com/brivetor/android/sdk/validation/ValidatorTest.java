/*
 * Tests the SDK's form validators on plain and masked text fields, and the rules that the dropdown
 * and validated edit-text widgets build on them. Each validator is checked with the ok helper
 * against text that should pass and text that should fail. The composite validators are then
 * checked: all of them must pass, any one may pass, or the result is inverted. Last come the
 * widgets, whose validate methods also set or clear the field's error.
 */
package com.brivetor.android.sdk.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.brivetor.android.sdk.api.FieldOption;
import com.brivetor.android.sdk.widget.DropdownField;
import com.brivetor.android.sdk.widget.ValidatedEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Form input validators and the field rules built on them.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    /**
     * Robolectric's application context, used to build every field in these tests.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds a new EditText for each check, so no text or error carries over from one assertion to
     * the next.
     */
    private boolean ok(Validator validator, String text) {
        EditText field = new EditText(ctx);
        field.setText(text);
        return validator.validate(field);
    }

    @Test
    public void checksums() {
        LuhnValidator luhn = new LuhnValidator("card");
        assertTrue(ok(luhn, "4539578763621486"));
        // Changing only the last digit of the valid number breaks the checksum, and the hyphenated
        // input fails as well.
        assertFalse(ok(luhn, "4539578763621487"));
        assertFalse(ok(luhn, "4539-5787"));
        IdCardValidator id = new IdCardValidator("id");
        assertTrue(ok(id, "12345678909"));
        assertFalse(ok(id, "12345678900"));
        // Eleven equal digits are rejected even if their checksum passes, and the ten-digit input
        // fails on length.
        assertFalse(ok(id, "11111111111"));
        assertFalse(ok(id, "1234567890"));
        // The mask turns the eleven digits into "123.456.789-09", and the same validator still
        // accepts the field, so it reads past the separators.
        ValidatedEditText masked = new ValidatedEditText(ctx);
        masked.setMask("###.###.###-##");
        masked.setText("12345678909");
        assertEquals("123.456.789-09", masked.getText().toString());
        assertTrue(id.validate(masked));
    }

    @Test
    public void textRules() {
        RangeValidator range = new RangeValidator("range", 1, 10);
        // Both bounds are inclusive: 1 and 10 pass while 11 fails; empty text fails, and so does
        // "5 " because the space is not trimmed.
        assertTrue(ok(range, "1") && ok(range, "10"));
        assertFalse(ok(range, "11") || ok(range, "") || ok(range, "5 "));
        assertTrue(ok(new RegexValidator("re", "\\d{3}"), "123"));
        assertFalse(ok(new RegexValidator("re", "\\d{3}"), "1234"));
        assertFalse(ok(new DigitsValidator("d"), "12a"));
        // The accepted text shows that spaces and the slash are allowed, while the underscore in
        // "a_b" is not.
        assertTrue(ok(new AlphaNumericValidator("a"), "Rua 12/B"));
        assertFalse(ok(new AlphaNumericValidator("a"), "a_b"));
        assertFalse(ok(new AlphaSpaceValidator("a"), "Ana1"));
        assertTrue(ok(new LetterValidator("l"), "José"));
        assertFalse(ok(new LetterValidator("l"), "Jo se"));
        assertTrue(ok(new LetterSpaceValidator("l"), "José Silva"));
        assertFalse(ok(new NotEmptyValidator("e"), ""));
        // Unlike NotEmptyValidator, this one accepts a single space.
        assertTrue(ok(new NotBlankValidator("b", null), " "));
        assertTrue(ok(new UrlValidator("u"), "https://example.com/pay"));
        assertFalse(ok(new DomainValidator("d"), "exa mple"));
        assertTrue(ok(new TrueValidator(), ""));
    }

    @Test
    public void compositesAndFieldRules() {
        AllValidator all = new AllValidator();
        all.addValidator(new NotEmptyValidator("empty"));
        all.addValidator(new DigitsValidator("digits"));
        assertFalse(ok(all, "12a"));
        // "12a" passes the empty check and fails the digits check, so the composite reports the
        // message of the validator that failed.
        assertEquals("digits", all.getErrorMessage());
        AnyValidator any = new AnyValidator("any", new DigitsValidator("d"), new LetterValidator("l"));
        assertTrue(ok(any, "abc"));
        // "a1" is neither all digits nor all letters, so neither alternative passes.
        assertFalse(ok(any, "a1"));
        assertTrue(ok(new NotValidator("not", new DigitsValidator("d")), "a1"));

        FieldOption option = new FieldOption();
        option.label = "Bank One";
        option.value = "001";
        ArrayList<FieldOption> options = new ArrayList<>();
        options.add(option);
        DropdownField bank = new DropdownField(ctx);
        bank.setData(options);
        bank.setValidator("Pick a bank");
        bank.setText("Bank One");
        // Typing the option's label into the field is not enough; validation fails until an item
        // has been picked.
        assertFalse(bank.validate());
        // Picking position 0, the only option, records the selection, and after that validate
        // passes.
        bank.onItemClick(null, null, 0, 0);
        assertTrue(bank.validate());

        ValidatedEditText number = new ValidatedEditText(ctx);
        number.setRule(16, "Digits only");
        // The field is still empty here, so the rule fails and the message becomes the field's
        // error.
        assertFalse(number.validate());
        assertEquals("Digits only", number.getError().toString());
        number.setText("42");
        assertTrue(number.validate());
        assertNull(number.getError());
        // With a regex added, the text "42" no longer passes, because the pattern needs exactly
        // three digits.
        number.setRule(0, "Three digits", "\\d{3}");
        assertFalse(number.validate());
        assertEquals("Three digits", number.getTestErrorString());
    }
}
