/*
 * Serves canned HTTP replies for tests. serve and servePng register fixed bodies through handle,
 * which returns the server so registrations chain, and url builds addresses against the port
 * actually bound. Since no executor is set, handlers run on the server's own dispatcher thread.
 */
package com.mivorio.dev169314.app165653;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** A test's own HTTP server: 127.0.0.1 only, on a port it picks; close() stops it. */
final class LocalHttpServer implements Closeable {
  final HttpServer server;

  LocalHttpServer() throws IOException {
    // Port 0 lets the system choose a free port, which url reads back, and a backlog of 0 takes
    // the system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.start();
  }

  String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  /** Serves a fixed body with the given content type at path. */
  LocalHttpServer serve(String path, String contentType, byte[] body) {
    return handle(path, exchange -> reply(exchange, contentType, body));
  }

  /**
   * Serves a PNG image of the given size, as application/octet-stream: for image types the JVM's
   * URL.getContent() gives an image producer, where Android gives a stream.
   */
  LocalHttpServer servePng(String path, int width, int height) throws IOException {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
    return serve(path, "application/octet-stream", png.toByteArray());
  }

  /** Answers the exchange with a fixed body of the given content type. */
  static void reply(HttpExchange exchange, String contentType, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", contentType);
    // HttpExchange reads a length of 0 as unknown and sends chunked output, while -1 means no
    // body, so an empty body is still sent chunked here.
    exchange.sendResponseHeaders(200, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  LocalHttpServer handle(String path, HttpHandler handler) {
    // HttpServer matches contexts by path prefix, so a path also answers requests below it unless
    // a longer context is registered.
    server.createContext(path, handler);
    return this;
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
