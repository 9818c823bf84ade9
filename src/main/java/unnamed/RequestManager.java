package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.dalritec.core.base.BaseApplication;
import com.dalritec.core.base.api.FileApi;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.ByteString;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The app's network and image facade: one OkHttp client and Retrofit for the API interfaces,
 * calls by API method name, ResponseCallback steps on the main thread while their owner lives,
 * downloads, Fresco image loading and image compression.
 * <p>
 * Every request passes one interceptor that adds the app's default headers, sends it to the domain
 * its HeaderBaseUrlName header names (through the rewriter given to init) and, when the server
 * override is set, to that address instead, keeping path and query. The override is the system
 * property {@code patient.server}, else the key {@code server_override} of the app's
 * setting.properties, e.g. {@code http://127.0.0.1:8080}.
 */
public final class RequestManager {

    /** Returns the URL for a HeaderBaseUrlName value, or null to keep the request's URL. */
    public interface UrlRewriter {
        HttpUrl rewrite(String type, Request request);
    }

    public interface ProgressFn {
        /** percent, 0 to 100, on the main thread */
        void onProgress(long percent);
    }

    interface Images {
        @GET
        ApiCall<Bitmap> get(@Url String url);
    }

    private interface Saver<T> {
        void save(T body) throws IOException;

        default void failed(Throwable t) {
        }
    }

    private interface Progress {
        void on(long done, long total);
    }

    private static final String TAG = "RequestManager";
    private static final String BASE_URL_HEADER = "HeaderBaseUrlName";
    /** The answer status of a request made with a banned account's token. */
    public static final int STATUS_UC_ID_BANNED = -1;
    private static final RequestManager INSTANCE = new RequestManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final AtomicLong downloadIds = new AtomicLong();
    private Application app;
    private String baseUrl;
    private String secretKey;
    private UrlRewriter rewriter;
    private boolean debug;
    private OkHttpClient client;
    private Retrofit retrofit;

    /** Wraps each Retrofit call of an API method that returns ApiCall. */
    private static final CallAdapter.Factory CALLS = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(type) != ApiCall.class) return null;
            final Type body = getParameterUpperBound(0, (ParameterizedType) type);
            return new CallAdapter<Object, ApiCall<Object>>() {
                @Override
                public Type responseType() {
                    return body;
                }

                @Override
                public ApiCall<Object> adapt(Call<Object> call) {
                    return new ApiCall<>(call);
                }
            };
        }
    };

    /**
     * JSON bodies through Gson, images decoded to Bitmap (ResponseBody stays Retrofit's own). An
     * answer with the banned status also goes to BaseApplication.u.
     */
    private final Converter.Factory bodies = new Converter.Factory() {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type == Bitmap.class) return body -> {
                try (ResponseBody b = body) {
                    return BitmapFactory.decodeStream(b.byteStream());
                }
            };
            return body -> {
                try (ResponseBody b = body) {
                    Object answer = gson.fromJson(b.charStream(), type);
                    if (answer instanceof AnswerData && ((AnswerData) answer).getStatus() == STATUS_UC_ID_BANNED) {
                        AnswerData banned = (AnswerData) answer;
                        // once: u logs out, so the answers of the calls still on their way find no login
                        main.post(() -> {
                            if (AppServiceLocator.getInstance().isLogin()) BaseApplication.getApp().onUcIdBanned(banned.getStatus(), String.valueOf(banned.getMsg()));
                        });
                    }
                    return answer;
                }
            };
        }
    };

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public static RequestManager instance() {
        return getInstance();
    }

    /**
     * @param timeoutSeconds connect, read and write timeout
     * @param interceptor    run after the app's own interceptor; may be null
     * @param maxRequests    requests that run at once; later ones wait (onWaiting)
     * @param debug          logs each request's method and final URL
     */
    public void init(Application app, int timeoutSeconds, String baseUrl, String secretKey,
                     UrlRewriter rewriter, Interceptor interceptor, int maxRequests, boolean debug) {
        this.app = app;
        this.baseUrl = baseUrl;
        this.secretKey = secretKey;
        this.rewriter = rewriter;
        this.debug = debug;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(this::intercept);
        if (interceptor != null) builder.addInterceptor(interceptor);
        client = builder.build();
        client.dispatcher().setMaxRequests(maxRequests);
        client.dispatcher().setMaxRequestsPerHost(maxRequests);
        retrofit = retrofit(baseUrl);
        // Glide fetches through the same client, so its images reach the server override too
        Glide.get(app).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public RetrofitClient createRetrofit(String baseUrl) {
        return new RetrofitClient(retrofit(baseUrl));
    }

    private Retrofit retrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addCallAdapterFactory(CALLS)
                .addConverterFactory(bodies)
                .build();
    }

    /**
     * The call of the API method named {@code method}, its parameters filled in order from args,
     * each converted to the parameter's type; missing args are null, extra ones are dropped.
     */
    @SuppressWarnings("unchecked")
    public <T> ApiCall<T> request(Questioner owner, Class<?> api, String method, String... args) {
        for (Method m : api.getMethods()) {
            if (!m.getName().equals(method)) continue;
            Type[] types = m.getGenericParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = convert(args != null && i < args.length ? args[i] : null, types[i]);
            }
            try {
                return (ApiCall<T>) m.invoke(retrofit.create(api), values);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(api.getSimpleName() + "." + method,
                        e instanceof InvocationTargetException ? e.getCause() : e);
            }
        }
        throw new IllegalArgumentException("No method " + method + " in " + api.getName());
    }

    /**
     * The call of an API method that takes (c, b, sign): c is the app's package name, b the params
     * as JSON, sign the MD5 hex of c + b + the secret key given to init.
     */
    public <T> ApiCall<T> request(Questioner owner, Class<?> api, String method, Map<String, ?> params) {
        String c = app.getPackageName();
        String b = gson.toJson(params == null ? Collections.emptyMap() : params);
        return request(owner, api, method, c, b, ByteString.encodeUtf8(c + b + secretKey).md5().hex());
    }

    public <T> ApiCall<T> createCall(Questioner owner, Class<?> api, String method, String... args) {
        return request(owner, api, method, args);
    }

    public <T> ApiCall<T> buildCall(Questioner owner, Class<?> api, String method, String... args) {
        return request(owner, api, method, args);
    }

    public <T> ApiCall<T> newRequest(Questioner owner, Class<?> api, String method, String... args) {
        return request(owner, api, method, args);
    }

    private Object convert(String value, Type type) {
        if (type == String.class) return value;
        if (value == null) {
            return type instanceof Class && ((Class<?>) type).isPrimitive()
                    ? Array.get(Array.newInstance((Class<?>) type, 1), 0) : null;
        }
        return gson.fromJson(value, type);
    }

    /**
     * Runs the call. onNoNetwork, or onRequest (onWaiting when it has to queue), then onResponse
     * or onFailure (an HTTP error status gives an HttpException) reach the callback on the main
     * thread, and only while the owner lives.
     */
    public <T> void enqueue(Questioner owner, ApiCall<T> call, ResponseCallback<T> callback) {
        enqueue(owner, call, callback, null);
    }

    private <T> void enqueue(Questioner owner, ApiCall<T> call, ResponseCallback<T> callback, Saver<T> saver) {
        if (!online()) {
            post(owner, () -> callback.onNoNetwork(call));
            return;
        }
        Dispatcher dispatcher = client.dispatcher();
        boolean waiting = dispatcher.runningCallsCount() >= dispatcher.getMaxRequests();
        post(owner, () -> {
            if (waiting) callback.onWaiting(call);
            else callback.onRequest(call);
        });
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                if (!response.isSuccessful()) {
                    onFailure(c, new HttpException(response));
                    return;
                }
                try {
                    if (saver != null) saver.save(response.body());
                } catch (IOException e) {
                    onFailure(c, e);
                    return;
                }
                post(owner, () -> callback.onResponse(call, response.body()));
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                if (saver != null) saver.failed(t);
                post(owner, () -> callback.onFailure(call, t));
            }
        });
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    private boolean online() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void post(Questioner owner, Runnable step) {
        main.post(() -> {
            if (alive(owner)) step.run();
        });
    }

    private static boolean alive(Questioner owner) {
        if (owner instanceof Fragment) return ((Fragment) owner).isAdded();
        if (owner instanceof Activity && ((Activity) owner).isFinishing()) return false;
        return !(owner instanceof LifecycleOwner)
                || ((LifecycleOwner) owner).getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    private okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        BaseApplication<?> application = BaseApplication.getApp();
        for (Map.Entry<String, Object> header : application.getDefaultHeaders().entrySet()) {
            if (header.getValue() != null) builder.header(header.getKey(), String.valueOf(header.getValue()));
        }
        // getDefaultHeaderLines() holds further default headers, one "Name: value" a line
        for (String line : application.getDefaultHeaderLines().split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) builder.header(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }
        HttpUrl url = request.url();
        String type = request.header(BASE_URL_HEADER);
        if (type != null) {
            builder.removeHeader(BASE_URL_HEADER);
            HttpUrl rewritten = rewriter == null ? null : rewriter.rewrite(type, request);
            if (rewritten != null) url = rewritten;
        }
        url = toServer(url);
        if (debug) Log.d(TAG, request.method() + " " + url);
        return chain.proceed(builder.url(url).build());
    }

    /** The URL with the override's scheme, host and port, or the URL itself when none is set. */
    private HttpUrl toServer(HttpUrl url) {
        String server = System.getProperty("patient.server");
        if (TextUtils.isEmpty(server)) server = SettingsFile.getServerOverride(app);
        HttpUrl to = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        return to == null ? url : url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
    }

    /** Shows the image at url (http(s), file://, res:///id); null or empty shows none. */
    public void loadImage(SimpleDraweeView view, String url) {
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            return;
        }
        HttpUrl http = HttpUrl.parse(url);
        view.setImageURI(http == null ? url : toServer(http).toString());
    }

    public void setImage(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }

    /** Downloads and decodes the image; onResponse gets null when it can't be decoded. */
    public void loadBitmap(String url, ResponseCallback<Bitmap> callback) {
        enqueue(null, retrofit.create(Images.class).get(url), callback);
    }

    /**
     * Writes url into the app's external files Download directory, reporting progress, and returns
     * the download's id.
     */
    public long download(String fileName, String url, ProgressFn progress) {
        long id = downloadIds.incrementAndGet();
        File target = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        retrofit.create(FileApi.class).downloadFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    write(body, target, (done, total) ->
                            post(null, () -> progress.onProgress(total > 0 ? done * 100 / total : 0)));
                    post(null, () -> progress.onProgress(100));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.w(TAG, "download failed: " + url, t);
            }
        });
        return id;
    }

    /** Writes url to filePath; onResponse comes once the file is written. */
    public void download(Questioner owner, String url, String filePath,
                         ResponseCallback<ResponseBody> callback, DownloadListener listener) {
        post(owner, () -> listener.onStart(url));
        enqueue(owner, retrofit.create(FileApi.class).downloadFile(url), callback, new Saver<ResponseBody>() {
            @Override
            public void save(ResponseBody body) throws IOException {
                try (ResponseBody b = body) {
                    write(b, new File(filePath), (done, total) -> post(owner, () -> listener.onProgress(url, done, total)));
                }
                post(owner, () -> listener.onComplete(url));
            }

            @Override
            public void failed(Throwable t) {
                post(owner, () -> listener.onError(url, t instanceof Exception ? (Exception) t : new Exception(t)));
            }
        });
    }

    private static void write(ResponseBody body, File target, Progress progress) throws IOException {
        File dir = target.getParentFile();
        if (dir != null) dir.mkdirs();
        long total = body.contentLength(), done = 0, step = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                long now = total > 0 ? done * 100 / total : done >> 16;
                if (now != step) {
                    step = now;
                    progress.on(done, total);
                }
            }
        }
    }

    /**
     * Decodes src scaled down by a power of two to fit max and writes it to outDir/outName (the
     * cache directory when outDir is empty). Returns the written path, or "" on failure or after
     * timeoutMs.
     */
    public String compress(Context context, int quality, ImageSize max, Bitmap.CompressFormat format,
                           String src, String outDir, String outName, int timeoutMs) {
        FutureTask<String> task = new FutureTask<>(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) return "";
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > max.width
                    || options.outHeight / options.inSampleSize > max.height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(src, options);
            if (bitmap == null) return "";
            File out = new File(TextUtils.isEmpty(outDir) ? context.getCacheDir() : new File(outDir), outName);
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                return bitmap.compress(format, quality, os) ? out.getPath() : "";
            } finally {
                bitmap.recycle();
            }
        });
        new Thread(task, "compress").start();
        try {
            return task.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            task.cancel(true);
            return "";
        }
    }
}
