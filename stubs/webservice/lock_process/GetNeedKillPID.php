<?php
// Stand-in for the lock_process web service: the backends of database ?adatbazis= that block others
// and wait on nothing themselves, as BlockingPIDAdat, the one that blocks the most first.
require __DIR__ . '/db.php';
$result = pg_query_params($db, 'SELECT blocking.pid AS blocking_pid, count(*) AS cnt ' . BLOCKED_PAIRS . '
    AND cardinality(pg_blocking_pids(blocking.pid)) = 0
    GROUP BY blocking.pid ORDER BY cnt DESC, blocking.pid',
    [$_GET['adatbazis'] ?? '']);
header('Content-Type: application/json');
echo json_encode(pg_fetch_all($result) ?: []);
