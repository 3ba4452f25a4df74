/*
 * Stand-in for the app's central server (test code, not part of the app), all on 127.0.0.1 at the ports the
 * app names: the MS SQL Server (TdsServer on 1833, over an in-memory H2 database loaded with
 * stubs/sqlserver/schema.sql and seed.sql), the photo FTP server (Apache FtpServer on 28, user FTP_USER)
 * and the photo web server (the JDK's HTTP server on 80). Photos stored by FTP as /Client/DfctImages/<PID>/<name>
 * are served as http://<server>/QCop.Client/DfctImages/<PID>/<name>, from one folder (files).
 * Start it from the project folder: tests call start(); by hand, run main.
 */
package stubs.sqlserver;

import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.sql.*;
import java.util.*;
import org.apache.ftpserver.*;
import org.apache.ftpserver.ftplet.*;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.*;

public class SqlServerStandIn implements AutoCloseable {
	public static final String HOST = "127.0.0.1";
	private static int count;

	/** The server's database, for a test to read back what the app uploaded. */
	public final Connection db;
	/** The folder that FTP stores into and HTTP serves from. */
	public final File files;
	private final TdsServer tds;
	private final FtpServer ftp;
	private final HttpServer http;

	private SqlServerStandIn() throws Exception {
		String url = "jdbc:h2:mem:qcop" + (++count) + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
		org.h2.Driver.load(); // DriverManager only knows the driver of the first Robolectric sandbox (a test class in another graphics mode gets another)
		db = DriverManager.getConnection(url);
		try (Statement st = db.createStatement()) {
			st.execute("RUNSCRIPT FROM 'stubs/sqlserver/schema.sql'");
			st.execute("RUNSCRIPT FROM 'stubs/sqlserver/seed.sql'");
		}
		tds = new TdsServer(HOST, 1833, url);
		files = Files.createTempDirectory("qcop-server").toFile();

		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress(HOST);
		lf.setPort(28);
		sf.addListener("default", lf.createListener());
		BaseUser user = new BaseUser();
		user.setName("FTP_USER");
		user.setPassword("FTP_PASSWORD");
		user.setHomeDirectory(files.getPath());
		user.setAuthorities(List.of(new WritePermission()));
		sf.getUserManager().save(user);
		sf.getFtplets().put("folders", new DefaultFtplet() { // STOR makes the <PID> folder as the real server has it
			public FtpletResult onUploadStart(FtpSession session, FtpRequest request) {
				new File(files, request.getArgument()).getParentFile().mkdirs();
				return FtpletResult.DEFAULT;
			}
		});
		ftp = sf.createServer();
		ftp.start();

		http = HttpServer.create(new InetSocketAddress(HOST, 80), 0);
		http.createContext("/", ex -> { // /QCop.Client/DfctImages/<PID>/<name> -> files/Client/DfctImages/<PID>/<name>
			String path = ex.getRequestURI().getPath();
			File f = new File(files, path.replaceFirst("^/QCop\\.", "/"));
			byte[] body = path.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
	}

	public static SqlServerStandIn start() throws Exception {
		return new SqlServerStandIn();
	}

	public void close() throws IOException, SQLException {
		http.stop(0);
		ftp.stop();
		tds.close();
		db.close();
	}

	public static void main(String[] args) throws Exception {
		SqlServerStandIn s = start();
		System.out.println("Server stand-in on " + HOST + ": SQL Server 1833, FTP 28, HTTP 80, files in " + s.files);
		Thread.currentThread().join();
	}
}
