/*
 * Part of the backend stand-in (see BackendServer): the files the main host serves at the paths
 * that no route answers. "static/<name>" is a file of the folder "static" beside the data file
 * (plain placeholder pictures and a small upgrade package; scripts/static-placeholders.py makes
 * them; a missing one answers 404); any other path is the key of an object in the upload store,
 * as at the public address of the store's bucket: the hosts the app names for the pictures it
 * uploads (the settings dorberix.host.media and dorberix.host.uploads) point at the main host.
 */
package stub.backend;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

class FileRoutes {

    private final BackendServer server;
    private final File folder;

    FileRoutes(BackendServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /** The route that answers the file at the path, or null where there is none. */
    BackendServer.Route at(String path) {
        byte[] upload = server.uploads.get(path);
        if (upload != null) return request -> new BackendServer.Raw(type(path), upload);
        String name = path.replaceFirst("^static/", "");
        File file = new File(folder, name);
        if (name.equals(path)) return null;
        if (!name.equals(file.getName()) || !file.isFile()) {
            return request -> new BackendServer.Raw(404, "text/plain; charset=UTF-8", ("文件不存在: " + name).getBytes(StandardCharsets.UTF_8));
        }
        return request -> {
            try {
                return new BackendServer.Raw(type(name), Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                throw new BackendServer.Failure("500", "读取文件失败: " + name);
            }
        };
    }

    private static String type(String name) {
        String type = URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }
}
