// Adapter: OkHttp's Protocol under its obfuscated name (for app.tls.AndroidTlsPlatform, a copy of OkHttp's Android 10 platform).
package Pa

typealias z_2 = okhttp3.Protocol
