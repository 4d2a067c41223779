package quararix.framework;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

import quararix.catalogtree.CatalogTreeModule;
import quararix.macro.MacroService;
import quararix.macro.ModuleType;
import quararix.macro.testee.MyResource;
import quararix.metadata.MetadataModule;
import quararix.repository.HibernateDAOModule;
import quararix.repository.OperationLogModule;
import quararix.repository.UpgradeTask;
import quararix.state.StateModule;
import quararix.util.DBType;

/**
 * The host stand-in's start: it reads the host settings, opens the database, creates the
 * platform's own tables, runs the macro module's upgrade tasks, creates the host modules, hands
 * them to MacroService and activates it. Its main stores a script as a module of the test
 * resource MyResource, fires onTest with an argument and prints what the script logged.
 */
public class ModuleHost {
    private static final Logger log = Logger.getLogger(ModuleHost.class);
    private static final String MACRO_MODULE = "quararix.macro";
    private static ModuleHost instance;

    private final Connection connection;
    private final HibernateDAOModule daoModule;
    private final MetadataModule metadataModule;
    private final CatalogTreeModule catalogTree;
    private final StateModule stateModule;
    private final OperationLogModule logModule;

    private ModuleHost() throws Exception {
        connection = DriverManager.getConnection(HostSettings.get("host.jdbc.url"),
                HostSettings.get("host.jdbc.user"), HostSettings.get("host.jdbc.password"));
        DBType dbType = DBType.valueOf(HostSettings.get("host.dbType"));
        if (!tableExists(connection, "T_RESTREE")) {
            runScript(connection, "/platform.sql");
        }
        upgrade(connection, dbType, MACRO_MODULE);
        daoModule = new HibernateDAOModule(connection, HostSettings.get("host.hibernate.dialect"));
        metadataModule = new MetadataModule();
        catalogTree = new CatalogTreeModule(connection, metadataModule);
        metadataModule.setCatalogTree(catalogTree);
        stateModule = new StateModule(HostSettings.get("host.session.id"), HostSettings.get("host.user.name"),
                HostSettings.get("host.user.alias"));
        logModule = new OperationLogModule(HostSettings.get("host.operationLog"));

        MacroService service = MacroService.getInstance();
        service.setDaoModule(daoModule);
        service.setCatalogTreeModule(catalogTree);
        service.setStateModule(stateModule);
        service.setMetadataModule(metadataModule);
        service.setLogModule(logModule);
        service.setDebugAddress(HostSettings.get("host.debugAddress"));
        service.activate();
    }

    /** Starts the host once in this JVM and returns it. */
    public static synchronized ModuleHost start() throws Exception {
        if (instance == null) {
            instance = new ModuleHost();
        }
        return instance;
    }

    public Connection getConnection() {
        return connection;
    }

    public CatalogTreeModule getCatalogTree() {
        return catalogTree;
    }

    public StateModule getStateModule() {
        return stateModule;
    }

    public MetadataModule getMetadataModule() {
        return metadataModule;
    }

    public OperationLogModule getLogModule() {
        return logModule;
    }

    static boolean tableExists(Connection conn, String table) throws SQLException {
        try (ResultSet rs = conn.getMetaData().getTables(null, null, table, null)) {
            return rs.next();
        }
    }

    /** Runs the statements of a SQL file on the class path, separated by semicolons. */
    public static void runScript(Connection conn, String resource) throws Exception {
        StringBuilder sql = new StringBuilder();
        try (InputStream in = ModuleHost.class.getResourceAsStream(resource);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null;) {
                if (!line.trim().startsWith("--")) {
                    sql.append(line).append('\n');
                }
            }
        }
        try (Statement stat = conn.createStatement()) {
            for (String statement : sql.toString().split(";")) {
                if (!statement.trim().isEmpty()) {
                    stat.executeUpdate(statement);
                }
            }
        }
    }

    /**
     * Runs the module's upgrade tasks from its recorded version (UpgradeTask_New when there is
     * none) until no task class has the reached version's name, each in a transaction, and
     * records each version reached; a task that returns false is rolled back and ends the run.
     * Returns the version reached.
     */
    public static String upgrade(Connection conn, DBType dbType, String module) throws Exception {
        String version = null;
        try (PreparedStatement ps = conn.prepareStatement("select c_version from t_moduleversion where c_module = ?")) {
            ps.setString(1, module);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    version = rs.getString(1);
                }
            }
        }
        boolean autoCommit = conn.getAutoCommit();
        conn.setAutoCommit(false);
        try {
            for (Class<?> taskClass; (taskClass = taskClass(module, version)) != null;) {
                UpgradeTask task = (UpgradeTask) taskClass.getDeclaredConstructor().newInstance();
                if (!task.doUpgrade(conn, dbType)) {
                    conn.rollback();
                    log.error("Upgrade of " + module + " from " + version + " failed in " + taskClass.getName());
                    break;
                }
                String sql = version == null ? "insert into t_moduleversion(c_version, c_module) values(?, ?)"
                        : "update t_moduleversion set c_version = ? where c_module = ?";
                version = task.getNewVersion();
                try (PreparedStatement ps = conn.prepareStatement(sql)) {
                    ps.setString(1, version);
                    ps.setString(2, module);
                    ps.executeUpdate();
                }
                conn.commit();
            }
        } finally {
            conn.setAutoCommit(autoCommit);
        }
        return version;
    }

    private static Class<?> taskClass(String module, String version) {
        String name = module + ".upgrade.UpgradeTask_" + (version == null ? "New" : version.replace('.', '_'));
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Usage: ModuleHost SCRIPT_FILE ARGUMENT */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: ModuleHost <script file> <argument>");
            System.exit(2);
        }
        start();
        String script = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        MacroService service = MacroService.getInstance();
        service.createMacroModule("MyResourceId", Paths.get(args[0]).getFileName().toString(), ModuleType.ServerSide,
                "MyResource", "onTest", null, script, false);
        MyResource resource = new MyResource();
        service.fire(resource, "MyResource", "onTest", new Object[] { args[1] }, true);
        System.out.println(resource.getMessage());
    }
}
