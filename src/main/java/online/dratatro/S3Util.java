/*
 * Loads credentials, the bucket name and an optional endpoint from aws.properties in the working
 * directory when the class loads, and exits with status 1 if the file cannot be read. Every
 * operation builds a fresh client through client(). There are uploads of a string or a file, a
 * listing of every object in the bucket that DockerServer polls, and a download of one object as
 * text that SubmitUser parses.
 */
package online.dratatro;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

/**
* AWS s3にファイルをアップロードするクラス。
*/
public class S3Util {
    private static final String propertieFile = "aws.properties";
    /**
     * AWSアクセスキーID。IAMユーザーのアクセスキーIDを指定します。
     */
    private static final String accessKey;
    /**
     * AWSシークレットアクセスキー。IAMユーザーのシークレットアクセスキーを指定します。
     */
	private static final String secretKey;
    /**
     * アップロード先のバケット名。
     */
    public static final String bucketName;
    /**
     * 接続先のエンドポイント。未設定ならAWSのS3を使う。
     */
    private static final String endpoint;

    static{
        final Properties configuration = new Properties();
        try(FileInputStream in = new FileInputStream(new File(propertieFile))){
            configuration.load(in);
        }catch(Exception e){
            e.printStackTrace();
            System.exit(1);
        }
		// A property missing from the file leaves its field null; a null endpoint makes client()
		// use the default S3 service.
		accessKey = configuration.getProperty("aws.access.key");
	    secretKey = configuration.getProperty("aws.secret.key");
		bucketName = configuration.getProperty("aws.s3.bucket");
		endpoint = configuration.getProperty("aws.s3.endpoint");
    }

    /**
     * S3のクライアントを作る。エンドポイントがあればパス形式・チャンク無しで接続する。
     */
    public static AmazonS3 client(){
        final AmazonS3Client client = new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey));
        if(endpoint != null){
            client.setEndpoint(endpoint);
            // Path-style access puts the bucket in the URL path rather than in the host name,
            // which a custom endpoint can serve without per-bucket host names.
            client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).disableChunkedEncoding().build());
        }
        return client;
    }

    // privateコンストラクタ
    private S3Util(){
    }

    /**
     * S3に文字列をアップロードする。
     * 
     * @param key アップロードするファイルの名前
     * @param input そのファイル文字列
     */
    public static void upload(final String key, final String input){
        upload(bucketName, key, input);
    }
    
    public static void upload(final String bucketName, final String key, final String input){
    	final AmazonS3 s3client = client();
    	final ObjectMetadata metadata = new ObjectMetadata();
    	// getBytes uses the platform default charset, and download decodes with the same default,
    	// so both ends must run with matching defaults.
    	final byte[] bytes = input.getBytes();
    	// The content length is set from the byte array before the upload, so the request carries
    	// the exact size of the stream.
    	metadata.setContentLength(bytes.length);
    
    	// S3へのファイルのアップロード処理
    	try{
    	    // A failed upload is only printed and never reported to the caller; check goes on to
    	    // log the update as if it succeeded.
    	    s3client.putObject(new PutObjectRequest(bucketName, key, new ByteArrayInputStream(bytes), metadata));
    	}catch (Exception e){
    	    e.printStackTrace();
    	}
    }

    /**
     * Unlike the string upload, this overload lets putObject's exceptions reach the caller.
     */
    public static void upload(final String key, final File file){
       final AmazonS3 s3client = client();
    
        // S3へのファイルのアップロード処理
    	s3client.putObject(new PutObjectRequest(bucketName, key, file));
    }
    
    static ArrayList<S3ObjectSummary> getList(){
        final ArrayList<S3ObjectSummary> res = new ArrayList<>();
        AmazonS3 s3client = client();
        ListObjectsRequest listObjectsRequest = new ListObjectsRequest().withBucketName(bucketName);
        ObjectListing objectListing;
        // Each listing returns one page; the next marker is stored on the request and the loop
        // repeats while the listing is truncated, collecting all pages.
        do {
            objectListing = s3client.listObjects(listObjectsRequest);
            res.addAll(objectListing.getObjectSummaries());
            listObjectsRequest.setMarker(objectListing.getNextMarker());
        } while (objectListing.isTruncated());
        return res;
    }
    
    static String download(final S3ObjectSummary object){
        try{
            final AmazonS3 s3Client = client();
            final InputStream objectData;

            // getObject(GetObjectRequest getObjectRequest)：ファイルの取得
            objectData = s3Client.getObject(new GetObjectRequest(bucketName, object.getKey())).getObjectContent();

            // Reads in 2048-character chunks until read returns -1. Any exception leads to null,
            // which fromJson turns into a null user.
            InputStreamReader reader = new InputStreamReader(objectData);
            char[] buf = new char[2048];
            StringBuilder res = new StringBuilder();
            while(true){
                int len = reader.read(buf);
                if(len < 0)
                    break;
                res.append(buf, 0, len);
            }
            reader.close();
            objectData.close();
            return res.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
