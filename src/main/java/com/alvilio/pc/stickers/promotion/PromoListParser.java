package com.alvilio.pc.stickers.promotion;

import android.content.Context;

import com.alvilio.pc.stickers.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * This class parses the XML file from the server.
 *
 * <p/>
 * Extending the {@link DefaultHandler} allows overriding the standard
 * tag listening methods to perform certain actions when an XML tag starts
 * or ends.
 */
public final class PromoListParser extends DefaultHandler {

    // XMl file server links; the system property promo.baseUrl points a run at another server
    final String baseUrl = System.getProperty("promo.baseUrl", "https://promotions.example/content/apps/");

	/**
	 * appsUrl and fallbackUrl are both set in the constructor.
	 */
	String appsUrl 		= "";
	String fallbackUrl 	= "";

    // The apps' data
    String gameIconLink;
    /**
     * These hold the attributes of the latest app start tag until its end tag copies them into the
     * lists.
     */
    String googlePlayLink;
    String appTitle;
    String template;

    // The apps' data array (since one xml file contains more than one app)
    public ArrayList<String> templates = new ArrayList<String>();
    public ArrayList<String> titles = new ArrayList<String>();
    public ArrayList<String> iconLinks = new ArrayList<String>();
    public ArrayList<String> playLinks = new ArrayList<String>();

    // Some attributes which are needed to process the data inside the XML file
    boolean ownAppFound = false;

    Context context;

    // The big promotion button data
    public int promoState = 0;

    public String promoGraphic;
    public String promoLink;
    public String promoTitle;

    // How many apps were parsed
    public int appCount = 0;

    /**
     * Standard constructor
     *
     * @param context used for the resource strings and the package name
     */
    public PromoListParser(final Context context) {
        super();
        this.context = context;
		// For example, directory "stickers" and file "apps.xml" give baseUrl +
		// "stickers/apps.xml", since File.separator is "/" on Android.
		appsUrl = baseUrl + context.getString(R.string.onlineDirectory) + File.separator + context.getString(R.string.xmlFile);
        fallbackUrl = "";
    }

    /**
     * This method is called everytime when the parser sees an opening XML tag.
     * Right now it can process two tags: "app" & "oneApp".
     *
     * If a tag is opened, the appropriate attributes are read and saved in
     * String variables. If some of the expected attributes are missing,
     * they will be set to ""
     */
    @Override
    public final void startElement(final String uri, final String localName,
                                   final String qName, final Attributes attributes)
            throws SAXException {
        // Tags are matched on qName ignoring case, so "App" and "APP" also count.
        super.startElement(uri, localName, qName, attributes);

        // If the opening tag is an app tag
        if (qName.equalsIgnoreCase("app")) {
            // Missing attributes become "". This means endElement never calls toLowerCase on null,
            // and the lists never hold null.
            gameIconLink = attributes.getValue("gameIconLink") != null ? attributes
                    .getValue("gameIconLink") : "";
            googlePlayLink = attributes.getValue("googlePlayLink") != null ? attributes
                    .getValue("googlePlayLink") : "";
            template = attributes.getValue("template") != null ? attributes
                    .getValue("template") : "";
            appTitle = attributes.getValue("title") != null ? attributes
                    .getValue("title") : "";
        }

        // If the opening tag is the one app tag
        if (qName.equalsIgnoreCase("oneApp")) {
            promoGraphic = attributes.getValue("promoGraphic") != null ? attributes
                    .getValue("promoGraphic") : "";
            promoLink = attributes.getValue("googlePlayLink") != null ? attributes
                    .getValue("googlePlayLink") : "";
            promoTitle = attributes.getValue("title") != null ? attributes
                    .getValue("title") : "";
        }
    }

    /**
     * This method is called everytime when the parser sees an ending tag
     *
     * If the link contains this app's package name then the app is skipped
     * (or the promo module is disabled), else the data is stored in a list
     * to later generate the views with it
     */
    @Override
    public final void endElement(final String uri, final String localName,
                                 final String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // If the ending tag is an app tag
        if (qName.equalsIgnoreCase("app")) {
            // This is a case-insensitive substring test. Package "com.alvilio.pc.stickers" matches
            // a link with id=com.alvilio.pc.stickers, and also one with
            // id=com.alvilio.pc.stickers.pro.
            if (googlePlayLink.toLowerCase().contains(
                    context.getPackageName().toLowerCase())) {
                ownAppFound = true;
            } else {
                // The four lists always grow together, so one index refers to one app. appCount
                // stays equal to their size.
                titles.add(appTitle);
                iconLinks.add(gameIconLink);
                playLinks.add(googlePlayLink);
                templates.add(template);
                appCount++;
            }
        }

        // If the ending tag is the one app tag
        if (qName.equalsIgnoreCase("oneApp")) {
            if (promoLink.toLowerCase().contains(
                    context.getPackageName().toLowerCase())) {
                // Each oneApp end tag overwrites promoState, so the last one parsed wins, across
                // both sources.
                promoState = 0;
            } else {
                promoState = 1;
            }
        }
    }

    /**
     * The apps' data is loaded from the server.
     *
     * This method downloads and parses the data into the lists and throws
     * when no app was parsed.
     */
    public final synchronized void loadApps() throws Exception {
        // Create parser instance
        final SAXParser sp = SAXParserFactory.newInstance().newSAXParser();

        // Both sources are parsed into this same instance, so their app entries add up in one set
        // of lists.
        final ParserAdapter pa = new ParserAdapter(sp.getParser());

        // Tell the parser to use this instance's callbacks
        pa.setContentHandler(this);

        // Perform the live-data parsing if there's connection
        InputSource is;
        // A failure here is swallowed. Entries parsed before the failure stay in the lists.
        try (InputStream stream = new URL(appsUrl).openStream()) {
            is = new InputSource(stream);
            is.setEncoding("UTF-8");
            pa.parse(is);
        } catch (Exception e) {
            // Ignored, the second source is still tried
        }
        // Parse the second source
        try (InputStream stream = new URL(fallbackUrl).openStream()) {
            is = new InputSource(stream);
            is.setEncoding("UTF-8");
            pa.parse(is);
        } catch (Exception e) {
            // Ignored: promoState keeps what the first source set
        }

        // If at least 1 app was parsed then return with the data else throw
        if (appCount == 0) {
            throw new Exception();
        }
    }
}
