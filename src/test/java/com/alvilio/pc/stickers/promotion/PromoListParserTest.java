/*
 * Writes a promo list into a temporary folder at the path the parser reads, points promo.baseUrl
 * at that folder as a file URI, and checks the lists and promoState the parser fills; the property
 * is cleared after each test.
 */
package com.alvilio.pc.stickers.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.alvilio.pc.stickers.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromoListParserTest {
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @After
    public void clearSetting() {
        System.clearProperty("promo.baseUrl");
    }

    /** Serves the given list where the parser looks for it and loads it. */
    private PromoListParser load(String apps) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The path is root/onlineDirectory/xmlFile, both parts taken from app resources, and its
        // parent folders must exist before the write.
        File list = new File(server.getRoot(), context.getString(R.string.onlineDirectory) + "/" + context.getString(R.string.xmlFile));
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("<apps>" + apps + "</apps>").getBytes(StandardCharsets.UTF_8));
        // File.toURI ends the URI of an existing directory with a slash, so the base is a folder
        // URI.
        System.setProperty("promo.baseUrl", server.getRoot().toURI().toString());
        PromoListParser parser = new PromoListParser(context);
        parser.loadApps();
        return parser;
    }

    @Test
    public void missingAttributesBecomeEmptyAndThisAppIsSkipped() throws Exception {
        PromoListParser parser = load("<app title=\"Other\"/>"
                + "<APP title=\"Self\" googlePlayLink=\"market://details?id=COM.ALVILIO.PC.STICKERS\"/>");
        // Of the two entries only Other is counted, and each attribute it lacks comes back as an
        // empty string.
        assertEquals(1, parser.appCount);
        assertEquals(List.of("Other"), parser.titles);
        assertEquals(List.of(""), parser.iconLinks);
        assertEquals(List.of(""), parser.playLinks);
        assertEquals(List.of(""), parser.templates);
        assertEquals(0, parser.promoState);
    }

    @Test
    public void promotedAppIsKeptUnlessItIsThisApp() throws Exception {
        assertEquals(1, load("<oneApp title=\"P\" googlePlayLink=\"x.other\"/><app title=\"A\"/>").promoState);
        // promoState is 1 when the oneApp link names another app and 0 when it carries this app's
        // id.
        assertEquals(0, load("<oneApp googlePlayLink=\"id=com.alvilio.pc.stickers\"/><app title=\"A\"/>").promoState);
    }

    @Test
    public void aListWithNoOtherAppThrows() {
        // The list's only entry is this app, which leaves no other app, so loading throws.
        assertThrows(Exception.class, () -> load("<app googlePlayLink=\"id=com.alvilio.pc.stickers\"/>"));
    }
}
