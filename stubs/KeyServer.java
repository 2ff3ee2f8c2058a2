/*
 * Stand-in for the key server and its built-in web server, which cannot be had here. It grants
 * no license to anyone: it only shows the client sessions of its data file and ends those that
 * a cancel exchange names with the right password.
 *
 * One loopback port. A connection whose first bytes are "###" is one round of the cancel
 * exchange; any other is an HTTP GET for a page of src/main/web/ or one of the three XML files,
 * built from the data file (stubs/keys.txt says its format) for the key and license named by the
 * last page served.
 *
 * Start: java -cp target/classes KeyServer PORT DATAFILE PASSWORD
 */
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

public class KeyServer
{
    static final String WEB_FOLDER = "src/main/web/";
    static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    static class Key
    {
        int serial, type, hardLimit, timeOuts, highestUse;
        String model;
        Vector<License> licenses = new Vector<License>();
    }

    static class License
    {
        int id, userLimit;
        /** client sessions: ID, address, user name, process ID, login time */
        Vector<String[]> clients = new Vector<String[]>();
    }

    /** a cancel session: its CHAP session id and challenge, both set by round 11 */
    static class Session
    {
        char sessionID;
        String challenge;
    }

    ServerSocket socket;
    String password;
    Vector<Key> keys = new Vector<Key>();
    int selectedKey, selectedLicense;
    Hashtable<String, Session> sessions = new Hashtable<String, Session>();
    int lastHandle = 0;
    SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception
    {
        KeyServer server = new KeyServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Key server stand-in on http://127.0.0.1:" + server.socket.getLocalPort() + "/");
        server.run();
    }

    /* Reads the data file and listens on the port of the loopback address (0: any free port) */
    public KeyServer(int port, String dataFile, String password) throws IOException
    {
        this.password = password;
        BufferedReader in = new BufferedReader(new FileReader(dataFile));
        Key key = null;
        License license = null;
        for (String line; (line = in.readLine()) != null; )
        {
            String[] f = line.trim().split("\\s+", 6);
            if (f[0].equals("key"))
            {
                key = new Key();
                key.serial = Integer.parseInt(f[1]);
                key.type = Integer.parseInt(f[2]);
                key.model = f[3];
                key.hardLimit = Integer.parseInt(f[4]);
                key.timeOuts = Integer.parseInt(f[5]);
                keys.add(key);
            }
            else if (f[0].equals("license"))
            {
                license = new License();
                license.id = Integer.parseInt(f[1]);
                license.userLimit = Integer.parseInt(f[2]);
                key.licenses.add(license);
            }
            else if (f[0].equals("client"))
                license.clients.add(Arrays.copyOfRange(f, 1, 6));
        }
        in.close();
        for (Key k : keys)
            inUse(k);
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /* Answers one connection at a time until the socket is closed */
    public void run()
    {
        while (!socket.isClosed())
        {
            try (Socket connection = socket.accept())
            {
                connection.setSoTimeout(5000);
                handle(connection.getInputStream(), connection.getOutputStream());
            }
            catch (IOException e)
            {
                System.out.println("Key server stand-in: " + e);
            }
        }
    }

    void handle(InputStream stream, OutputStream out) throws IOException
    {
        InputStream in = new BufferedInputStream(stream);
        StringBuilder request = new StringBuilder();
        for (int c; request.length() < 8192 && (c = in.read()) != -1; )
        {
            request.append((char)c);
            String text = request.toString();
            // An exchange request ends with an empty field, an HTTP request with an empty line.
            if (text.startsWith("###") ? text.length() > 6 && text.endsWith("######")
                : text.endsWith("\r\n\r\n") || text.endsWith("\n\n"))
                break;
        }
        if (request.toString().startsWith("###"))
        {
            out.write(exchange(request.toString()).getBytes("ISO-8859-1"));
            return;
        }
        String[] line = request.toString().split("\\s+");
        byte[] body = line.length > 1 && line[0].equals("GET") ? get(line[1]) : null;
        String head = body == null ? "HTTP/1.0 404 Not Found\r\n" : "HTTP/1.0 200 OK\r\n"
            + "Content-Type: " + (line[1].contains(".xml") ? "text/xml" : "text/html") + "\r\n"
            + "Content-Length: " + body.length + "\r\n";
        out.write((head + "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
        if (body != null)
            out.write(body);
    }

    /* The page or XML file of a path, or null when there is none */
    byte[] get(String path) throws IOException
    {
        String[] parts = path.split("\\?");
        String name = parts[0];
        if (name.equals("/"))
            name = "/index.html";
        if (name.equals("/licenseinfo.html") || name.equals("/licenseUsages.html")
            || name.equals("/cancellicense.html"))
        {
            try
            {
                if (parts.length > 1)
                    selectedKey = Integer.parseInt(parts[1]);
                if (parts.length > 2)
                    selectedLicense = Integer.parseInt(parts[2]);
            }
            catch (NumberFormatException e)
            {
                // a page asked for with no key number keeps the last selection
            }
        }
        String xml = null;
        if (name.equals("/keyinfo.xml"))
            xml = keyInfo();
        else if (name.equals("/licenseinfo.xml"))
            xml = licenseInfo();
        else if (name.equals("/licenseusage.xml"))
            xml = licenseUsage();
        else if (name.endsWith(".html") && Files.isRegularFile(Paths.get(WEB_FOLDER + name)))
            return Files.readAllBytes(Paths.get(WEB_FOLDER + name));
        return xml == null ? null : xml.getBytes("UTF-8");
    }

    /* Sessions in use on the key; the highest use is the most seen since the server started */
    int inUse(Key key)
    {
        int count = 0;
        for (License license : key.licenses)
            count += license.clients.size();
        key.highestUse = Math.max(key.highestUse, count);
        return count;
    }

    static String tag(String name, Object value)
    {
        return "<" + name + ">" + value + "</" + name + ">";
    }

    String keyInfo()
    {
        StringBuilder xml = new StringBuilder("<KeyInfo>\n" + tag("ServerVersion", "1.0 (stand-in)") + "\n");
        for (Key key : keys)
        {
            int inUse = inUse(key);
            xml.append("<KeyDetails>" + tag("SerialNumber", key.serial) + tag("KeyType", key.type)
                + tag("PartNumber", key.model) + tag("HardLimit", key.hardLimit) + tag("LicenseInUse", inUse)
                + tag("HighestUse", key.highestUse) + tag("NumTimeOut", key.timeOuts) + "</KeyDetails>\n");
        }
        return xml + "</KeyInfo>\n";
    }

    Key key(int deviceID)
    {
        return deviceID >= 0 && deviceID < keys.size() ? keys.get(deviceID) : null;
    }

    License license(Key key, int licenseID)
    {
        if (key != null)
            for (License license : key.licenses)
                if (license.id == licenseID)
                    return license;
        return null;
    }

    String keyHeader(Key key)
    {
        return tag("SerialNumber", Integer.toHexString(key.serial)) + "\n" + tag("DeviceID", selectedKey) + "\n";
    }

    String licenseInfo()
    {
        Key key = key(selectedKey);
        if (key == null)
            return null;
        StringBuilder xml = new StringBuilder("<LicenseInfo>\n" + keyHeader(key));
        for (License license : key.licenses)
            xml.append("<LicenseDetails>" + tag("LicenseID", license.id) + tag("UserLimit", license.userLimit)
                + tag("LicenseInUse", license.clients.size()) + "</LicenseDetails>\n");
        return xml + "</LicenseInfo>\n";
    }

    String licenseUsage()
    {
        Key key = key(selectedKey);
        License license = license(key, selectedLicense);
        if (license == null)
            return null;
        StringBuilder xml = new StringBuilder("<LicenseUsage>\n" + keyHeader(key) + tag("LicenseID", license.id) + "\n");
        for (String[] client : license.clients)
            xml.append("<LicenseDetails>" + tag("ClientIPAddress", client[1]) + tag("ClientUserName", client[2])
                + tag("ClientLogTime", client[4]) + tag("ClientProcessID", client[3])
                + tag("ClientID", client[0]) + "</LicenseDetails>\n");
        return xml + "</LicenseUsage>\n";
    }

    /* The non-empty pieces of text between separators */
    static Vector<String> fields(String separator, String text)
    {
        Vector<String> fields = new Vector<String>();
        for (String field : text.split(Pattern.quote(separator)))
            if (field.length() > 0)
                fields.add(field);
        return fields;
    }

    /* One round of the cancel exchange: the reply to a request */
    String exchange(String request)
    {
        Vector<String> message = fields("###", request);
        String type = message.isEmpty() ? "0" : message.get(0);
        Vector<String> data = fields("!!!", message.size() > 1 ? message.get(1) : "");
        Session session = data.isEmpty() ? null : sessions.get(data.get(0));
        if (type.equals("10") && message.size() == 2)
        {
            String handle = Integer.toString(++lastHandle);
            sessions.put(handle, new Session());
            return "###10###success###" + handle + "###";
        }
        if (type.equals("11") && session != null && session.challenge == null
            && data.size() == 3 && data.get(1).equals("49699") && data.get(2).equals("5"))
        {
            session.sessionID = randomText(1).charAt(0);
            session.challenge = randomText(8);
            // code 1, session id, packet length 13 in base 255, value length 8, challenge
            String packet = "\u0001" + session.sessionID + (char)(13 / 255) + (char)(13 % 255) + "\u0008"
                + session.challenge;
            return "###11###success###" + data.get(0) + "!!!" + packet + "!!!###";
        }
        if (type.equals("12") && session != null && session.challenge != null && data.size() == 6)
        {
            sessions.remove(data.get(0));
            try
            {
                License license = license(key(Integer.parseInt(data.get(2))), Integer.parseInt(data.get(3)));
                Vector<String> clientIDs = fields("$$$", data.get(5));
                if (license != null && respondsTo(session, data.get(1))
                    && Integer.parseInt(data.get(4)) == clientIDs.size())
                {
                    int ended = 0;
                    for (int i = license.clients.size() - 1; i >= 0; i--)
                        if (clientIDs.contains(license.clients.get(i)[0]))
                        {
                            license.clients.remove(i);
                            ended++;
                        }
                    return "###12###success###" + ended + "###";
                }
            }
            catch (IllegalArgumentException e)
            {
                // a number or the base64 response that does not parse
            }
        }
        return "###" + type + "###error###denied###";
    }

    /* Whether the base64 response is the CHAP response to the session's challenge and password */
    boolean respondsTo(Session session, String response)
    {
        byte[] packet = Base64.getDecoder().decode(response);
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest((session.challenge + password).getBytes());
            return packet.length == 21 && packet[0] == 2 && packet[1] == session.sessionID
                && packet[2] * 255 + packet[3] == 21 && packet[4] == 16
                && Arrays.equals(Arrays.copyOfRange(packet, 5, 21), digest);
        }
        catch (NoSuchAlgorithmException e)
        {
            return false;
        }
    }

    String randomText(int length)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++)
            text.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        return text.toString();
    }
}
