-- Lookup tables read by the KPI import (kpi import, KpiImportExecutor).
CREATE SCHEMA IF NOT EXISTS cfg;

-- Legacy KPI XML holds operator ids; the import writes their codes.
CREATE TABLE IF NOT EXISTS cfg.comparison_operator (
    id integer PRIMARY KEY,
    code varchar(20) NOT NULL
);

-- Alert levels by condition priority: 1 Conditions_Problem, 2 Conditions_Caution, 3 Conditions_Excellent.
CREATE TABLE IF NOT EXISTS cfg.wf_kpi_alert_level (
    id integer PRIMARY KEY,
    code varchar(20) NOT NULL
);

INSERT INTO cfg.comparison_operator (id, code) VALUES
    (1, 'eq'), (2, 'ne'), (3, 'lt'), (4, 'le'), (5, 'gt'), (6, 'ge')
ON CONFLICT (id) DO NOTHING;

INSERT INTO cfg.wf_kpi_alert_level (id, code) VALUES
    (1, 'problem'), (2, 'caution'), (3, 'excellent')
ON CONFLICT (id) DO NOTHING;
