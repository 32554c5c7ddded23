<?php
// Stand-in for the lock_process web service: ends backend ?pid= with pg_terminate_backend.
require __DIR__ . '/db.php';
$pid = $_GET['pid'] ?? '';
$result = ctype_digit($pid) ? pg_query_params($db, 'SELECT pg_terminate_backend($1)', [$pid]) : false;
http_response_code($result && pg_fetch_result($result, 0, 0) === 't' ? 200 : 400);
