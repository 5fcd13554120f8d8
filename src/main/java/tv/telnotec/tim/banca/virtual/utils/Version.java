/*
 * Value type for a major.minor.revision version, with equality and ordering over all three
 * numbers, compared in that order. fromString parses dotted text and leaves missing parts at 0.
 * toString always prints three parts, while toCompactString drops trailing zeros. Serialization
 * writes a long followed by the three ints, and readObject reads them back in the same order.
 */
package tv.telnotec.tim.banca.virtual.utils;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.regex.Pattern;

public class Version implements Serializable, Comparable<Version>
{
    private static final long serialVersionUID = 1L;

    private int _major;
    private int _minor;
    private int _revision;

    private static final Pattern _versionParsePattern = Pattern.compile("\\.");

    public Version()
    {
        this(0, 0, 0);
    }

    public Version(int major, int minor)
    {
        this(major, minor, 0);
    }

    public Version(int major, int minor, int revision)
    {
        this._major = major;
        this._minor = minor;
        this._revision = revision;
    }

    public int getMajor()
    {
        return _major;
    }

    public int getMinor()
    {
        return _minor;
    }

    public int getRevision()
    {
        return _revision;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean result;
        if (object instanceof Version)
        {
            Version other = (Version)object;
            result = other == this || (_major == other._major &&
                    _minor == other._minor &&
                    _revision == other._revision);
        }
        else
        {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // For example, 1.2.3 hashes to (1*37+2)*37+3 = 1446.
        return ((_major * 37) + _minor) * 37 + _revision;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString()
    {
        return String.format("%d.%d.%d", _major, _minor, _revision);
    }

    public String toCompactString()
    {
        String result = String.valueOf(_major);
        // 1.0.0 gives "1", 1.2.0 gives "1.2" and 1.0.3 gives "1.0.3".
        if (_minor != 0 || _revision != 0) {
            result += "." + _minor;
            if (_revision != 0) {
                result += "." + _revision;
            }
        }
        return result;
    }

    public static Version fromString(String version)
    {
        Version result = new Version();
        // Parsing stops at the first part that is not an integer and keeps the earlier parts:
        // "2.x.5" gives 2.0.0, "" gives 0.0.0, and parts past the third are ignored.
        String[] parts = _versionParsePattern.split(version);
        try
        {
            if (parts.length > 0)
            {
                result._major = Integer.parseInt(parts[0]);
                if (parts.length > 1)
                {
                    result._minor = Integer.parseInt(parts[1]);
                    if (parts.length > 2)
                    {
                        result._revision = Integer.parseInt(parts[2]);
                    }
                }
            }
        }
        catch (NumberFormatException e)
        {
            // ignore; return what we have
        }
        return result;
    }

    public int compareTo(Version other)
    {
        int result;
        // Only the sign of the result is meaningful: 2.0.0 against 1.9.0 gives 1.
        if (_major != other._major)
        {
            result = _major - other._major;
        }
        else if (_minor != other._minor)
        {
            result = _minor - other._minor;
        }
        else
        {
            result = _revision - other._revision;
        }
        return result;
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // The stream layout is one long followed by three ints, and writeObject and readObject
        // must keep the same order.
        out.writeLong(serialVersionUID);
        out.writeInt(_major);
        out.writeInt(_minor);
        out.writeInt(_revision);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.readLong(); // serialized version, not checked
        _major = in.readInt();
        _minor = in.readInt();
        _revision = in.readInt();
    }
}
