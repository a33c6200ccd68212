/*
 * Stand-in for the web server and the request broker behind the rules' location, which can't be
 * had. It serves a folder's files; a request that carries PRGNAME is a program call, answered with
 * the file <folder>/<APPNAME>/<PRGNAME> with each %name% in it replaced by the value received for
 * argument name. No such file answers 404.
 *
 *   java -cp target/classes Broker <folder> <port>
 */
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Broker implements HttpHandler
{
    private final File mFolder;

    public Broker(File theFolder)
    {
        mFolder = theFolder;
    }

    public static void main(String[] args) throws IOException
    {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Broker serving " + args[0] + " on port " + args[1]);
    }

    public static HttpServer start(File theFolder, int thePort) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", thePort), 0);
        server.createContext("/", new Broker(theFolder));
        server.start();
        return server;
    }

    public void handle(HttpExchange theExchange) throws IOException
    {
        Map<String, String> arguments = new HashMap<String, String>();
        String query = theExchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&"))
            {
                int equals = pair.indexOf('=');
                if (equals != -1)
                    arguments.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        String program = arguments.get("PRGNAME");
        File file = program == null ? new File(mFolder, theExchange.getRequestURI().getPath())
            : new File(new File(mFolder, arguments.get("APPNAME")), program);

        byte[] body;
        if (file.isFile())
        {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (program != null)
                for (Map.Entry<String, String> argument : arguments.entrySet())
                    text = text.replace("%" + argument.getKey() + "%", argument.getValue());
            body = text.getBytes(StandardCharsets.UTF_8);
            theExchange.getResponseHeaders().set("Content-Type",
                (file.getName().endsWith(".js") ? "text/javascript" : "text/html") + "; charset=UTF-8");
            theExchange.sendResponseHeaders(200, body.length);
        }
        else
        {
            body = ("Not found: " + file.getName()).getBytes(StandardCharsets.UTF_8);
            theExchange.sendResponseHeaders(404, body.length);
        }
        try (OutputStream out = theExchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
