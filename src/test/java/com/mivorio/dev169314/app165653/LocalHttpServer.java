package com.mivorio.dev169314.app165653;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** A test's own HTTP server: 127.0.0.1 only, on a port it picks; close() stops it. */
final class LocalHttpServer implements Closeable {
  final HttpServer server;

  LocalHttpServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.start();
  }

  String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  /** Serves a fixed body with the given content type at path. */
  LocalHttpServer serve(String path, String contentType, byte[] body) {
    return handle(path, exchange -> {
      exchange.getResponseHeaders().set("Content-Type", contentType);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
  }

  LocalHttpServer handle(String path, HttpHandler handler) {
    server.createContext(path, handler);
    return this;
  }

  @Override
  public void close() {
    server.stop(0);
  }
}
