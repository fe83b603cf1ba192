-- EDI 835 import (remittance advice); needs edi.sql.
CREATE TABLE IF NOT EXISTS app.edi_835_file (
    id serial PRIMARY KEY,
    edi_file_id integer NOT NULL REFERENCES app.edi_file (id),
    delimiters text,
    interchange_date timestamp
);

CREATE TABLE IF NOT EXISTS app.edi_835_payer (
    id serial PRIMARY KEY,
    code text,
    name text NOT NULL
);

-- every name a payer was seen under
CREATE TABLE IF NOT EXISTS app.edi_835_payer_alias (
    id serial PRIMARY KEY,
    payer_id integer NOT NULL REFERENCES app.edi_835_payer (id),
    name text NOT NULL
);

CREATE TABLE IF NOT EXISTS app.edi_835_transaction (
    id serial PRIMARY KEY,
    edi_835_file_id integer NOT NULL REFERENCES app.edi_835_file (id),
    transaction_info text,
    total_amount numeric,
    pay_date timestamp,
    pay_method text,
    trace_number text,
    payee_name text,
    payer_id integer REFERENCES app.edi_835_payer (id),
    incomplete boolean NOT NULL,
    error_msg text
);

CREATE TABLE IF NOT EXISTS app.edi_835_claim (
    id serial PRIMARY KEY,
    transaction_id integer NOT NULL REFERENCES app.edi_835_transaction (id),
    claim_id text NOT NULL,
    account text,
    unit text,
    payment_amount numeric,
    patient_last_name text,
    patient_first_name text,
    claim_info text,
    detached boolean NOT NULL DEFAULT false,
    UNIQUE (transaction_id, claim_id)
);

-- claims detached by hand, kept while their file is reloaded
CREATE TABLE IF NOT EXISTS csv.edi_835_acct_claim_del (
    edi_835_file_id integer NOT NULL,
    claim_id text NOT NULL,
    PRIMARY KEY (edi_835_file_id, claim_id)
);
