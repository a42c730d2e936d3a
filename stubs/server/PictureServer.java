// Stand-in for the picture and community gallery server behind PictureLoader.pictureBaseUrl.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Listens on 127.0.0.1 on a free port and keeps galleries, customers, posts, likes, follows and
 * reports in memory. Line art and thumbnails come from the images/ and thumbs/ folders of the
 * data directory; post pictures are uploaded, or rendered from the line art they show.
 */
public class PictureServer implements HttpHandler {
    private static final String API = "/colouring/api/1.0/";

    /** http://127.0.0.1:PORT, without a trailing slash. */
    public final String baseUrl;
    private final HttpServer http;
    private final File dataDir;
    private final Gson gson = new Gson();
    private final List<Gallery> galleries = new ArrayList<>();
    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final List<Post> posts = new ArrayList<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final int dataVersion = 1;
    private int nextPostId = 1;

    /** Account as the customer call receives and answers it; avatar is the uploaded avatar file. */
    public static class Customer {
        public String token, type, customerToken, firstname, surname, name, avatarUri, email, customerMd5;
        public long expires, lastRefreshed;
        public transient byte[] avatar;
    }

    /** A post; name, avatar and likes are filled from the state when a reply is built. */
    public static class Post {
        public int id, likes;
        public String name, filename, customerToken, avatar, filepath, picture_app_id;
        public long date, size;
        public boolean b;
        public transient int gallery;
        public transient byte[] image, thumb;
        public transient String hash;
        public final transient Set<String> likers = new HashSet<>();
    }

    static class Gallery {
        int id;
        boolean dynamic;
        final Map<String, String> name = new HashMap<>();

        Gallery(int id, boolean dynamic, String englishName) {
            this.id = id;
            this.dynamic = dynamic;
            name.put("en", englishName);
        }
    }

    /** Starts on the data folder stubs/server-data under the working directory. */
    public static PictureServer start() throws IOException {
        return start(new File("stubs/server-data"));
    }

    public static PictureServer start(File dataDir) throws IOException {
        return new PictureServer(dataDir);
    }

    private PictureServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        // Uploads go to the first gallery; 2 (followed customers' posts) and 3 (a customer's own
        // posts) are dynamic and filled per customer.
        galleries.add(new Gallery(1, false, "Newest"));
        galleries.add(new Gallery(2, true, "Following"));
        galleries.add(new Gallery(3, true, "My uploads"));
        galleries.add(new Gallery(4, false, "Featured"));
        String ann = addCustomer("GOOGLE", "ann", "Ann");
        String ben = addCustomer("FACEBOOK", "ben", "Ben");
        // The seeded posts show the server's own pictures.
        String[] pictures = new File(dataDir, "images").list();
        if (pictures != null && pictures.length > 0) {
            Arrays.sort(pictures);
            addPost(ann, 1, pictures[0], false);
            addPost(ben, 1, pictures[pictures.length - 1], false);
            addPost(ben, 4, pictures[0], false);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Saves a customer as the customer call does and returns its token (customerMd5). */
    public synchronized String addCustomer(String type, String customerToken, String name) {
        Customer c = new Customer();
        c.type = type;
        c.customerToken = customerToken;
        c.name = name;
        return saveCustomer(c).customerMd5;
    }

    /**
     * Adds a post of the customer to the gallery; its picture is rendered from the line art when
     * first asked for.
     */
    public synchronized int addPost(String customer, int gallery, String pictureId, boolean hidden) {
        Post p = newPost(customer, gallery, pictureId, "post" + nextPostId);
        p.b = hidden;
        return p.id;
    }

    private void render(Post p) {
        BufferedImage art = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        try {
            byte[] stored = Files.readAllBytes(new File(dataDir, "images/" + p.picture_app_id).toPath());
            // Stored form: 552 header bytes, then the PNG without its signature, which takes the
            // place of the header's last 8 bytes here.
            byte[] png = Arrays.copyOfRange(stored, 544, stored.length);
            System.arraycopy(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, png, 0, 8);
            BufferedImage read = ImageIO.read(new ByteArrayInputStream(png));
            art = read != null ? read : art;
        } catch (IOException e) {
            // no line art: the post is a plain colour
        }
        Color colour = Color.getHSBColor(p.id * 0.27f, 0.5f, 1f);
        setPicture(p, jpeg(art, 512, colour), jpeg(art, 128, colour));
    }

    public synchronized Customer customer(String token) {
        return customers.get(token);
    }

    public synchronized Post post(int id) {
        for (Post p : posts) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** Ids of the customer's posts, oldest first. */
    public synchronized List<Integer> postsOf(String customer) {
        List<Integer> ids = new ArrayList<>();
        for (Post p : posts) {
            if (p.customerToken.equals(customer)) {
                ids.add(p.id);
            }
        }
        return ids;
    }

    /** Tokens of the customers the client follows. */
    public synchronized Set<String> follows(String client) {
        Set<String> followed = follows.get(client);
        return followed == null ? Collections.<String>emptySet() : new HashSet<>(followed);
    }

    /** Reports as "client/post/reason". */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        Object reply;
        synchronized (this) {
            reply = answer(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("Content-Type"), body);
        }
        int status = reply instanceof Integer ? (Integer) reply : 200;
        byte[] data = reply instanceof byte[] ? (byte[]) reply : reply instanceof Integer ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
                : reply instanceof JsonObject ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** Returns the reply: bytes, a JsonObject, a String, or an Integer HTTP error status. */
    private Object answer(String path, String contentType, byte[] body) throws IOException {
        if (path.startsWith("/images/") || path.startsWith("/thumbs/")) {
            File file = new File(dataDir, path.substring(1));
            return file.isFile() ? Files.readAllBytes(file.toPath()) : (Object) 404;
        }
        if (path.equals("/data/latest_version")) {
            JsonObject latest = new JsonObject();
            latest.addProperty("version", dataVersion);
            return latest;
        }
        if (path.startsWith("/gallery/avatar/")) {
            Customer c = customers.get(path.split("/")[3]);
            return c != null && c.avatar != null && path.equals("/gallery/" + c.avatarUri) ? c.avatar : (Object) 404;
        }
        if (path.startsWith("/gallery/")) {
            // <token>/<post id>/<file name>.jpg or <file name>_thumb.jpg
            String[] s = path.split("/");
            Post p = s.length == 5 && s[3].matches("\\d+") ? post(Integer.parseInt(s[3])) : null;
            if (p == null || !s[2].equals(p.customerToken)) {
                return 404;
            }
            if (p.image == null) {
                render(p);
            }
            return s[4].equals(p.filename + "_thumb.jpg") ? p.thumb : s[4].equals(p.filename + ".jpg") ? p.image : (Object) 404;
        }
        if (!path.startsWith(API)) {
            return 404;
        }
        String[] s = path.substring(API.length()).split("/");
        if (s[0].equals("customer")) {
            return gson.toJson(saveCustomer(gson.fromJson(new String(body, StandardCharsets.UTF_8), Customer.class)));
        }
        if (s[0].equals("single_gallery") && s.length == 4) {
            int id = Integer.parseInt(s[1]);
            for (Gallery g : galleries) {
                if (g.id == id) {
                    List<Post> shown = new ArrayList<>();
                    for (Post p : posts) {
                        if (p.gallery == id) {
                            shown.add(p);
                        }
                    }
                    return galleryReply(Collections.singletonList(g), shown, s[2], s[3]);
                }
            }
            return 404;
        }
        if (s[0].equals("gallery") && s.length == 4 && s[1].equals("latest")) {
            // The home reply: every gallery, the newest posts of the fixed ones.
            List<Post> shown = new ArrayList<>();
            for (Post p : posts) {
                if (!gallery(p.gallery).dynamic) {
                    shown.add(p);
                }
            }
            return galleryReply(galleries, shown, s[2], s[3]);
        }
        if (s[0].equals("gallery") && s.length == 5 && s[1].equals("latest")) {
            List<Post> shown = new ArrayList<>();
            for (Post p : posts) {
                if (p.customerToken.equals(s[2])) {
                    shown.add(p);
                }
            }
            return galleryReply(Collections.singletonList(gallery(3)), shown, s[3], s[4]);
        }
        if (s[0].equals("gallery") && s.length == 6 && s[1].equals("latest") && s[2].equals("followers")) {
            Set<String> followed = follows(s[3]);
            List<Post> shown = new ArrayList<>();
            for (Post p : posts) {
                if (followed.contains(p.customerToken)) {
                    shown.add(p);
                }
            }
            return galleryReply(Collections.singletonList(gallery(2)), shown, s[4], s[5]);
        }
        if (s[0].equals("gallery") && s.length == 3 && s[1].equals("followers")) {
            JsonArray list = new JsonArray();
            for (String token : follows(s[2])) {
                JsonObject follower = new JsonObject();
                follower.addProperty("customerToken", token);
                list.add(follower);
            }
            JsonObject reply = new JsonObject();
            reply.add("followers", list);
            return reply;
        }
        Customer client = s.length > 1 ? customers.get(s[1]) : null;
        if (client == null) {
            return s.length > 1 ? 403 : 404;
        }
        Map<String, Part> parts = parts(contentType, body);
        if (s[0].equals("post") && s.length == 3 && parts.containsKey("file")) {
            byte[] image = parts.get("file").data;
            for (Post p : posts) {
                if (md5(image).equals(p.hash)) {
                    return "duplicate";
                }
            }
            String name = s[2].contains(".") ? s[2].substring(0, s[2].lastIndexOf('.')) : s[2];
            Part pictureAppId = parts.get("pictureAppId");
            Post p = newPost(client.customerMd5, galleries.get(0).id, pictureAppId == null ? null : pictureAppId.text(), name);
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
            setPicture(p, image, picture != null ? jpeg(picture, 128, Color.WHITE) : image);
            return String.valueOf(p.id);
        }
        if (s[0].equals("avatar") && s.length == 2 && parts.containsKey("file")) {
            client.avatar = parts.get("file").data;
            client.avatarUri = "avatar/" + client.customerMd5 + "/" + parts.get("file").filename;
            return profileUpdate(client.avatarUri);
        }
        if (s[0].equals("alias") && s.length == 2 && parts.containsKey("name")) {
            client.name = parts.get("name").text();
            return profileUpdate(client.name);
        }
        if (s[0].equals("follow") && s.length == 4 && customers.containsKey(s[3])) {
            if (!follows.containsKey(s[1])) {
                follows.put(s[1], new HashSet<String>());
            }
            if (s[2].equals("ADD")) {
                follows.get(s[1]).add(s[3]);
            } else {
                follows.get(s[1]).remove(s[3]);
            }
            return String.valueOf(follows.get(s[1]).size());
        }
        int postIndex = s[0].equals("like") ? 3 : 2;
        Post post = s.length > postIndex && s[postIndex].matches("\\d+") ? post(Integer.parseInt(s[postIndex])) : null;
        if (post == null) {
            return 404;
        }
        if (s[0].equals("like") && s.length == 4) {
            if (s[2].equals("ADD")) {
                post.likers.add(client.customerMd5);
            } else {
                post.likers.remove(client.customerMd5);
            }
            return String.valueOf(post.likers.size());
        }
        if (s[0].equals("report") && s.length == 4) {
            reports.add(client.customerMd5 + "/" + post.id + "/" + s[3]);
            return String.valueOf(reports.size());
        }
        if (s[0].equals("unpost") && s.length == 3) {
            if (!post.customerToken.equals(client.customerMd5)) {
                return 403;
            }
            posts.remove(post);
            return String.valueOf(post.id);
        }
        return 404;
    }

    /**
     * A new customer gets its token from its type and provider id; a known one keeps its name and
     * avatar and takes the rest.
     */
    private Customer saveCustomer(Customer in) {
        in.customerMd5 = md5((in.type + ":" + in.customerToken).getBytes(StandardCharsets.UTF_8));
        Customer known = customers.get(in.customerMd5);
        if (known != null) {
            in.name = known.name;
            in.avatarUri = known.avatarUri;
            in.avatar = known.avatar;
        }
        customers.put(in.customerMd5, in);
        return in;
    }

    private Post newPost(String customer, int gallery, String pictureId, String filename) {
        Post p = new Post();
        p.id = nextPostId++;
        p.customerToken = customer;
        p.gallery = gallery;
        p.picture_app_id = pictureId;
        p.filename = filename;
        p.filepath = "/" + p.id + "/";
        p.date = System.currentTimeMillis();
        posts.add(p);
        return p;
    }

    private static void setPicture(Post p, byte[] image, byte[] thumb) {
        p.image = image;
        p.thumb = thumb;
        p.size = image.length;
        p.hash = md5(image);
    }

    private Gallery gallery(int id) {
        for (Gallery g : galleries) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    /**
     * The galleries, each with a page of its own posts, newest first (every candidate when there
     * is one gallery), and those posts.
     */
    private JsonObject galleryReply(List<Gallery> list, List<Post> candidates, String from, String size) {
        List<Post> newestFirst = new ArrayList<>(candidates);
        Collections.reverse(newestFirst);
        JsonArray postArray = new JsonArray();
        JsonArray galleryArray = new JsonArray();
        for (Gallery g : list) {
            List<Post> own = new ArrayList<>();
            for (Post p : newestFirst) {
                if (list.size() == 1 || p.gallery == g.id) {
                    own.add(p);
                }
            }
            int start = Math.min(Integer.parseInt(from), own.size());
            JsonArray po = new JsonArray();
            for (Post p : own.subList(start, Math.min(own.size(), start + Integer.parseInt(size)))) {
                Customer c = customers.get(p.customerToken);
                p.name = c.name;
                // Server avatars go by file name under avatar/<token>/, others by their full URL.
                p.avatar = c.avatarUri == null || c.avatarUri.startsWith("http") ? c.avatarUri : c.avatarUri.substring(c.avatarUri.lastIndexOf('/') + 1);
                p.likes = p.likers.size();
                postArray.add(gson.toJsonTree(p));
                po.add(String.valueOf(p.id));
            }
            JsonObject json = gson.toJsonTree(g).getAsJsonObject();
            json.add("po", po);
            galleryArray.add(json);
        }
        JsonObject reply = new JsonObject();
        reply.add("galleries", galleryArray);
        reply.add("posts", postArray);
        reply.addProperty("galleryUrl", baseUrl + "/gallery/");
        return reply;
    }

    private static JsonObject profileUpdate(String name) {
        JsonObject reply = new JsonObject();
        reply.addProperty("name", name);
        return reply;
    }

    /** The picture scaled to the width over a background colour, as JPEG. */
    private static byte[] jpeg(BufferedImage picture, int width, Color background) {
        int height = Math.max(1, picture.getHeight() * width / picture.getWidth());
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.drawImage(picture, 0, 0, width, height, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(out, "jpg", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static class Part {
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by name; empty for any other body. */
    private static Map<String, Part> parts(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        if (contentType == null || !contentType.startsWith("multipart/form-data") || !contentType.contains("boundary=")) {
            return parts;
        }
        String delimiter = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // One char per byte, so string indexes are byte indexes.
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        for (int i = text.indexOf(delimiter); i >= 0 && !text.startsWith("--", i + delimiter.length()); ) {
            int headEnd = text.indexOf("\r\n\r\n", i + delimiter.length());
            int next = headEnd < 0 ? -1 : text.indexOf(delimiter, headEnd);
            if (next < 0) {
                break;
            }
            String head = text.substring(i, headEnd);
            Part part = new Part();
            part.filename = attribute(head, "filename");
            part.data = Arrays.copyOfRange(body, headEnd + 2, next - 2);
            parts.put(attribute(head, "name"), part);
            i = next;
        }
        return parts;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
