<?php
// Stand-in for the lock_process web service: who blocks whom in database ?adatbazis=, as LockListAdat.
require __DIR__ . '/db.php';
$result = pg_query_params($db, 'SELECT blocked.pid AS blocked_pid, blocking.pid AS blocking_pid,
    blocked.usename AS blocked_user, blocking.usename AS blocking_user,
    blocked.query AS blocked_statement, blocking.query AS current_statement_in_blocking_process,
    blocking.datname AS blocking_datname ' . BLOCKED_PAIRS . ' ORDER BY blocked.pid, blocking.pid',
    [$_GET['adatbazis'] ?? '']);
header('Content-Type: application/json');
echo json_encode(pg_fetch_all($result) ?: []);
