<?php
// Stand-in for the lock_process web service: its connection to this machine's PostgreSQL,
// over the local socket as the role of the OS user that started it (stubs/start.sh makes it).
$db = pg_connect('dbname=postgres');

// Each backend of database $database that waits on a lock, paired with each backend that blocks it.
const BLOCKED_PAIRS = 'FROM pg_stat_activity blocked
    JOIN pg_stat_activity blocking ON blocking.pid = ANY (pg_blocking_pids(blocked.pid))
    WHERE blocked.datname = $1';
