/*
 * Exercises BeanValidator.validate against the kfs constraint annotations. User starts with every
 * field passing, so each failure case breaks one field on a fresh User and compares the exact
 * exception message. The other tests cover nulls that pass, several failures in one bean, a null
 * bean, and an annotation on a field type it cannot check.
 */
package com.huawei.wisesecurity.kfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.huawei.wisesecurity.kfs.exception.KfsValidationException;
import com.huawei.wisesecurity.kfs.validation.BeanValidator;
import com.huawei.wisesecurity.kfs.validation.constraint.IntRange;
import com.huawei.wisesecurity.kfs.validation.constraint.Length;
import com.huawei.wisesecurity.kfs.validation.constraint.LongRange;
import com.huawei.wisesecurity.kfs.validation.constraint.Max;
import com.huawei.wisesecurity.kfs.validation.constraint.Min;
import com.huawei.wisesecurity.kfs.validation.constraint.NotBlank;
import com.huawei.wisesecurity.kfs.validation.constraint.NotEmpty;
import com.huawei.wisesecurity.kfs.validation.constraint.NotNull;
import com.huawei.wisesecurity.kfs.validation.constraint.Nullable;
import com.huawei.wisesecurity.kfs.validation.constraint.Size;
import com.huawei.wisesecurity.kfs.validation.constraint.Valid;
import com.huawei.wisesecurity.kfs.validation.constraint.Values;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// NotEmptyValidator calls android.text.TextUtils.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library needs none of the app's start-up
public class KfsValidationTest {

    static class Address {
        @NotNull
        String city = "Hangzhou";
    }

    /**
     * Several defaults sit on a limit: one tag, a four-character code, age 18, score 100 and level
     * 5. The cases that step one past each limit therefore show the bounds are inclusive.
     */
    static class User {
        @NotNull
        Long id = 1L;
        @NotEmpty
        String name = "li";
        @NotBlank(message = "nick must have text")
        String nick = "x";
        @Size(min = 1, max = 2)
        List<String> tags = new ArrayList<>(Arrays.asList("a"));
        @Length(max = 4)
        String code = "abcd";
        @Min(18)
        int age = 18;
        @Max(value = 100, message = "score over 100")
        long score = 100;
        @IntRange(min = 1, max = 5)
        int level = 5;
        @LongRange(max = 10)
        Long size = 0L;
        @Values(strArr = {"on", "off"})
        String state = "off";
        /**
         * The test expects the built-in message to replace %s in this custom message.
         */
        @Values(intArr = {1, 2}, message = "bad kind (%s)")
        int kind = 2;
        /**
         * Null passes here, but an empty list still fails with "notes can't be empty".
         */
        @Nullable
        List<String> notes = null;
        @Valid
        Address address = new Address();
    }

    static class Odd {
        @NotEmpty
        List<String> items;
    }

    /**
     * Fails unless validate throws KfsValidationException with exactly this message.
     */
    private static void assertFails(Object bean, String message) {
        try {
            BeanValidator.validate(bean);
            fail("expected: " + message);
        } catch (KfsValidationException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void validBeansPass() throws Exception {
        BeanValidator.validate(new User());
        User user = new User();
        // A null @Valid field is not descended into, and a null nick passes @NotBlank. A String
        // with no annotated fields also passes.
        user.address = null;
        user.nick = null;
        user.notes = Arrays.asList("n");
        BeanValidator.validate(user);
        BeanValidator.validate("no constraints");
    }

    @Test
    public void eachBrokenConstraintFailsWithItsMessage() {
        User u = new User(); u.id = null;
        assertFails(u, "id can't be null");
        u = new User(); u.name = "";
        assertFails(u, "name can't be empty");
        // Whitespace alone fails @NotBlank, although null passed above.
        u = new User(); u.nick = "  ";
        assertFails(u, "nick must have text");
        u = new User(); u.tags.clear();
        assertFails(u, "tags size must be between 1 and 2");
        u = new User(); u.code = "abcde";
        // @Length, @IntRange and @LongRange messages do not name the field.
        assertFails(u, "string length is too long");
        u = new User(); u.age = 17;
        assertFails(u, "age can't be less than 18");
        u = new User(); u.score = 101;
        assertFails(u, "score over 100");
        u = new User(); u.level = 0;
        assertFails(u, "value is too small");
        u = new User(); u.size = 11L;
        assertFails(u, "value is too large");
        // The match against strArr is case-sensitive, so "On" fails.
        u = new User(); u.state = "On";
        assertFails(u, "state must in strArr:[on, off]");
        u = new User(); u.kind = 3;
        assertFails(u, "bad kind (kind must in intArr:[1, 2])");
        u = new User(); u.notes = new ArrayList<>();
        assertFails(u, "notes can't be empty");
        u = new User(); u.address.city = null;
        assertFails(u, "city can't be null");
    }

    @Test
    public void everyBrokenConstraintIsReported() {
        // With two broken fields the message holds both, joined by "; ", and the nested city
        // failure comes last.
        User u = new User();
        u.id = null;
        u.address.city = null;
        try {
            BeanValidator.validate(u);
            fail();
        } catch (KfsValidationException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("id can't be null; "));
            assertTrue(e.getMessage(), e.getMessage().endsWith("city can't be null"));
        }
    }

    @Test
    public void nullBeanAndUncheckableFieldAreRejected() {
        // The last case is a List field whose type @NotEmpty is not applied to.
        assertFails(null, "validate bean is null");
        assertFails(new Odd(), "@NotEmpty can't check field items of type java.util.List");
    }
}
