/*
 * Static helpers that convert between strings, Android Uri, java.net.URI and File. They also
 * resolve a relative path against a base Uri, test schemes and validity, join path strings and
 * look up a MIME type by file extension.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.google.common.base.Strings;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public final class UriUtils
{
    public static final Uri stringToAndroidUri(String uri)
    {
        return Uri.parse(uri);
    }

    public static final URI stringToJavaUri(String uri) throws URISyntaxException
    {
        Uri ouri = UriUtils.stringToAndroidUri(uri);
        String scheme = ouri.getScheme();
        String fragment = ouri.getFragment();
        // Opaque URIs such as mailto:x are rebuilt from the scheme and scheme-specific part;
        // hierarchical ones are rebuilt from their decoded parts, which the multi-argument URI
        // constructors quote again.
        return ouri.isOpaque() ?
                new URI(scheme, ouri.getSchemeSpecificPart(), fragment) :
                new URI(scheme, ouri.getAuthority(), ouri.getPath(), ouri.getQuery(), fragment);
    }

    public static final Uri resolveUri(final Uri base, final String path)
    {
        Uri derived = UriUtils.stringToAndroidUri(path);
        // A path that carries its own scheme is returned as parsed, and the base is ignored.
        if (!derived.isAbsolute())
        {
            Uri.Builder uriBuilder = base.buildUpon();
            uriBuilder.appendEncodedPath(derived.getEncodedPath());
            String fragment = derived.getEncodedFragment();
            // For a non-file base, or a path ending in a PDF name with a numeric fragment such as
            // "doc.pdf#3", the fragment and query are carried over separately. For other paths on
            // a file base, the whole path string is appended as an encoded path, so "#" and "?"
            // are not split off.
            if (!base.getScheme().equalsIgnoreCase("file") || (fragment != null && path.matches("^.*.[pP][dD][fF]#[0-9]+$")))
            {
                if (fragment != null)
                {
                    uriBuilder.encodedFragment(fragment);
                }
                String query = derived.getEncodedQuery();
                if (query != null)
                {
                    uriBuilder.encodedQuery(query);
                }
                derived = uriBuilder.build();
            }
            else
            {
                derived = Uri.withAppendedPath(base, path);
            }
        }
        return derived;
    }

    public static File fileFromUri(Uri fileUri)
    {
        if (fileUri == null)
        {
            throw new NullPointerException("URI must not be null.");
        }
        if (fileUri.isRelative() || !isFileUri(fileUri))
        {
            throw new IllegalArgumentException("The URI must be an absolute file URI.");
        }
        // getPath is decoded, so "%20" in the URI becomes a space in the file name.
        return new File(fileUri.getPath());
    }

    public static boolean isFileUri(final Uri uri)
    {
        return "file".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isHttpUri(final Uri uri)
    {
        return "http".equalsIgnoreCase(uri.getScheme()) ||  "https".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isResolvableUri(final Uri uri, final NetworkUtils networkUtils)
    {
        // True for a file URI whose file exists, for any scheme that is neither file nor http(s),
        // and for http or https only while online.
        return isFileUri(uri) && fileFromUri(uri).exists() ||
                    !isFileUri(uri) && (!isHttpUri(uri) || networkUtils.isOnline());
    }

    public static boolean isUriValid(final String uri)
    {
        if (Strings.isNullOrEmpty(uri))
        {
            return false;
        }
        Uri parsedUri = UriUtils.stringToAndroidUri(uri);
        // A string without a scheme, such as "foo/bar", is invalid.
        return (parsedUri != null) && (parsedUri.getScheme() != null);
    }

    public static boolean isFileUriValid(final String uri)
    {
        boolean result = false;
        if (!Strings.isNullOrEmpty(uri))
        {
            try
            {
                // Relative and non-file URIs throw inside fileFromUri, which makes this method
                // return false.
                File file = UriUtils.fileFromUri(UriUtils.stringToAndroidUri(uri));
                result = (file != null);
            }
            catch (Exception ex)
            {
                // Not valid file uri
            }
        }
        return result;
    }

    public static String combinePathParts(String context, String relative)
    {
        String baseUri;
        // Joins with a single slash: "a/"+"b", "a"+"/b", "a/"+"/b" and "a"+"b" all give "a/b";
        // only one leading slash of relative is removed.
        if ((context.endsWith("/") && !relative.startsWith("/")) ||
                (!context.endsWith("/") && relative.startsWith("/")))
        {
            baseUri = String.format("%s%s", context, relative);
        }
        else if(context.endsWith("/") && relative.startsWith("/"))
        {
            baseUri = String.format("%s%s", context, relative.substring(1));
        }
        else
        {
            baseUri = String.format("%s/%s", context, relative);
        }
        return baseUri;
    }

    public static String getMimeType(Uri uri)
    {
        String mimeType = null;
        // The extension is taken from the URI string; an unknown extension leaves the result null.
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (ext != null)
        {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return mimeType;
    }
}
