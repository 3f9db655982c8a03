package es.veldevik.gh14;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Test host: the SAX parser SAXParserFactory.newInstance() gives on Android (Expat, through
 * org.apache.harmony.xml.parsers.SAXParserFactoryImpl) processes namespaces unless told not to, so handlers get the
 * element's localName; the JDK's default factory doesn't (localName comes empty). Named in
 * META-INF/services/javax.xml.parsers.SAXParserFactory of the test classpath, so the app's SAX parsing runs here as
 * on a device: the JDK's parser, namespace-aware by default. No app logic here.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {

    /**
     * newDefaultInstance skips the service lookup. Otherwise the lookup would find this class
     * again and recurse.
     */
    private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        // Namespace-aware by default, so handlers get localName as on Android.
        setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        // Copied on each call, so settings changed on this factory after construction still reach
        // the parser.
        jdk.setNamespaceAware(isNamespaceAware());
        jdk.setValidating(isValidating());
        return jdk.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        // Features live only on the delegate, which is why getFeature reads them back from there.
        jdk.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdk.getFeature(name);
    }
}
