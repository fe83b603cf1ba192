-- EDI import (escort.edi.EdiImportExecutor): tables shared by the 835 and 837 imports.
-- The format tables are in edi835.sql and edi837.sql.
CREATE SCHEMA IF NOT EXISTS app;
CREATE SCHEMA IF NOT EXISTS cfg;
CREATE SCHEMA IF NOT EXISTS csv;

-- installation options; "account.value.rules" holds the account validation and formatting rules
-- (escort.server.config.account.impl.AccountValidatorRules: MATCH / REPLACEALL / REPLACEFIRST / REPLACEGROUP / MESSAGE lines)
CREATE TABLE IF NOT EXISTS cfg.registry (
    "key" text PRIMARY KEY,
    "value" text
);

-- delimiters of each raw file (segment, field and component delimiter, e.g. ~*:), recorded when the file is
-- received, before it is imported
CREATE TABLE IF NOT EXISTS app.edi_raw_file (
    id serial PRIMARY KEY,
    filename text NOT NULL,
    delimiters text NOT NULL
);

-- every imported file; filename is the name of its archive (<filename>.gz)
CREATE TABLE IF NOT EXISTS app.edi_file (
    id serial PRIMARY KEY,
    filename text,
    original_filename text NOT NULL,
    file_date timestamp,
    file_size bigint,
    checksum text NOT NULL,
    edi_type text NOT NULL,
    env_vars text,
    delimiters text,
    invalid boolean NOT NULL DEFAULT false,
    error_msg text,
    loaded timestamp NOT NULL DEFAULT now()
);
CREATE INDEX IF NOT EXISTS edi_file_checksum ON app.edi_file (checksum);

-- account and unit of a claim, asked with the claim id (patient control number) and the edi file id; the
-- account is then checked and formatted by the account.value.rules. This one takes the claim id as the account
-- and the unit from the file's environment (edi.file.envr.vars naming a "unit" variable); replace it to look
-- them up elsewhere.
CREATE OR REPLACE FUNCTION app.edi_account_unit(claim_id text, edi_file_id text, OUT account text, OUT unit text) AS $$
    SELECT claim_id, substring('_#_' || f.env_vars || '_#_' from '_#_unit=(.*?)_#_')
    FROM app.edi_file f WHERE f.id = CAST(edi_file_id AS integer)
$$ LANGUAGE sql STABLE;
